package info.evdeza.yytestgps;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.geo.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private static String text(DetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSavedPoint() {
        MainActivity.noProjectName = "Survey";
        MainActivity.crsCode = "EPSG:4326";
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertCoordinate("48.1,11.5", "32U 691000 5334000", "32UPU9100034000", "520", "4", "Record Date: 2026-12-18 10:00:00", "", "691000 5334000", "Alpha Camp", "EPSG:32632", "0", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("1", "1");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();

        assertEquals("48.1,11.5", text(activity, R.id.latLongView));
        assertEquals("32U 691000 5334000", text(activity, R.id.utmView));
        assertEquals("32UPU9100034000", text(activity, R.id.mgrsView));
        assertEquals("CRS: EPSG:32632", text(activity, R.id.crsView));
        assertEquals("691000 5334000", text(activity, R.id.datumView));
        assertEquals("520", text(activity, R.id.altitudeView));
        assertEquals("Record Date: 2026-12-18 10:00:00", text(activity, R.id.extraView));
        assertEquals("Click to add a note", text(activity, R.id.noteView));
        assertEquals("Survey", text(activity, R.id.descriptionView));
        assertEquals("Alpha Camp", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsingToolbarLayout)).getTitle().toString());
    }

    @Test
    public void deletedPhotoIsNoLongerShared() throws Exception {
        MainActivity.noProjectName = "Survey";
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertCoordinate("48.1,11.5", "", "", "", "", "", "", "", "Alpha Camp", "", "", "");
        File photo = File.createTempFile("alpha", ".jpg", RuntimeEnvironment.getApplication().getFilesDir());
        db.updateCoordinatePhoto("1", photo.getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("1", "1");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();

        activity.findViewById(R.id.addPhotoButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(photo.exists());

        activity.findViewById(R.id.shareButton).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
    }
}
