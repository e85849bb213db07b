/*
 * Confirmation button listener that dismisses the delete dialog, then has the given DetailActivity
 * clear its currently selected photo slot.
 */
package info.evdeza.yytestgps;

import android.content.DialogInterface;

class DeletePhotoListener implements DialogInterface.OnClickListener {
    private final DetailActivity activity;

    DeletePhotoListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface d, int i) {
        d.dismiss();
        DetailActivity.clearPhotoOf(activity);
    }
}
