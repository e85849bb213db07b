/*
 * Dialog button listener that only dismisses the dialog it was clicked on, leaving the activity
 * untouched.
 */
package info.evdeza.yytestgps;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    private final DetailActivity activity;

    CancelListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface d, int i) {
        d.dismiss();
    }
}
