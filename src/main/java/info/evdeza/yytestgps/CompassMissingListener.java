/*
 * Closes the dialog it is set on; ListActivity's item menu uses it as the OK button of the
 * no-compass alert.
 */
package info.evdeza.yytestgps;

import android.content.DialogInterface;

class CompassMissingListener implements DialogInterface.OnClickListener {

    private final ListActivity.ItemMenuListener menu;


    CompassMissingListener(ListActivity.ItemMenuListener m) {
        menu = m;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

    }
}
