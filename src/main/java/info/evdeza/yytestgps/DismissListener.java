/*
 * Closes the dialog it is set on; ListActivity's item menu uses it as the No button of the
 * single-delete confirmation.
 */
package info.evdeza.yytestgps;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    private final ListActivity.ItemMenuListener menu;


    DismissListener(ListActivity.ItemMenuListener m) {
        menu = m;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

    }
}
