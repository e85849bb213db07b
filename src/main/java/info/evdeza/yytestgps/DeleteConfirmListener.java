/*
 * Runs when the user confirms deleting one point, and reaches the activity through
 * menu.clickListener.owner. It deletes the database row for owner.selectedId. When the returned
 * count is positive it removes entry menu.position from the thirteen parallel lists, notifies the
 * adapter and removes the row's photos; otherwise only an error toast appears. The id and the
 * position both come from the same row tap, so they must still name one row when this runs.
 */
package info.evdeza.yytestgps;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

import util.FileUtils;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final ListActivity.ItemMenuListener menu;


    DeleteConfirmListener(ListActivity.ItemMenuListener m) {
        menu = m;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
        // deleteCoordinateById returns the number of deleted rows; 0 leaves the lists and the
        // files as they were.
        if (menu.clickListener.owner.database.deleteCoordinateById(menu.clickListener.owner.selectedId) > 0) {
            Toast.makeText(menu.clickListener.owner, menu.clickListener.owner.getString(R.string.location_data_deleted_successfully), Toast.LENGTH_SHORT).show();
            // One index is removed from every list so the entries that follow still line up across
            // them; skipping a list would shift that column against the others.
            menu.clickListener.owner.ids.remove(menu.position);
            menu.clickListener.owner.latLongs.remove(menu.position);
            menu.clickListener.owner.utms.remove(menu.position);
            menu.clickListener.owner.mgrsList.remove(menu.position);
            menu.clickListener.owner.altitudes.remove(menu.position);
            menu.clickListener.owner.accuracies.remove(menu.position);
            menu.clickListener.owner.gmts.remove(menu.position);
            menu.clickListener.owner.notes.remove(menu.position);
            menu.clickListener.owner.photoPaths.remove(menu.position);
            menu.clickListener.owner.photo2Paths.remove(menu.position);
            menu.clickListener.owner.photo3Paths.remove(menu.position);
            menu.clickListener.owner.crsCoordinates.remove(menu.position);
            menu.clickListener.owner.names.remove(menu.position);
            menu.clickListener.owner.adapter.notifyDataSetChanged();
            // The app's own files are deleted only after the row was removed from the database,
            // using the paths stored when the row was tapped.
            if (FileUtils.isOwnPhoto(menu.clickListener.owner, menu.clickListener.owner.photoPath)) {
                File file = new File(menu.clickListener.owner.photoPath);
                file.delete();
            }
            if (FileUtils.isOwnPhoto(menu.clickListener.owner, menu.clickListener.owner.photo2Path)) {
                File file = new File(menu.clickListener.owner.photo2Path);
                file.delete();
            }
            if (FileUtils.isOwnPhoto(menu.clickListener.owner, menu.clickListener.owner.photo3Path)) {
                File file = new File(menu.clickListener.owner.photo3Path);
                file.delete();
            }
        } else {
            Toast.makeText(menu.clickListener.owner, menu.clickListener.owner.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }

        dialog.dismiss();

    }
}
