/*
 * Exercises the point details screen under Robolectric with native graphics. It covers opening the
 * screen from a list row, what the screen shows, and how photo slots, note editing, sharing and
 * the camera flow change the database row and the files. Each test saves one point with two JPEG
 * photos, opens the screen for id 1, and drives its dialogs by taps and button presses. The main
 * looper is drained so posted work runs before checks, and image checks poll because Glide loads
 * asynchronously.
 */
package info.evdeza.yytestgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.geo.DatabaseHelper;

/** Issue 11: the point details screen, opened from a list row, and each of its actions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailActivityTest {
    /**
     * The Robolectric application supplies the files folders and the shared preferences that the
     * tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A one-colour JPEG in the app's Pictures folder. */
    private File jpeg(String name, int color) throws Exception {
        // FileUtils also keeps the app's own photos in the external Pictures folder. The delete
        // tests expect files here to be removed and files elsewhere to be kept.
        File f = new File(app.getExternalFilesDir("Pictures"), name);
        // The image is a solid colour, and JPEG at quality 95 keeps the centre pixel close to that
        // colour, which shows() tolerates with a mask.
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f;
    }

    /** Saves point 1, "Alpha Camp" in project Survey, with photos in slots 1 and 2. */
    private DatabaseHelper savePoint(File photo1, File photo2) {
        // The row takes its project from noProjectName, which the screen later shows as "Survey".
        // The other statics are fixed because earlier tests may have changed them.
        MainActivity.noProjectName = "Survey";
        MainActivity.crsCode = "EPSG:4326";
        MainActivity.sortNewestFirst = false;
        MainActivity.autoConnect = false;
        DatabaseHelper db = new DatabaseHelper(app);
        // The point is expected to get id "1", the id that open() passes and column() queries.
        db.insertCoordinate("48.1,11.5", "32U 691000 5334000", "32UPU9100034000", "520", "4", "Record Date: 2026-12-18 10:00:00", "gate", "691000 5334000", "Alpha Camp", "EPSG:32632", "0", "0");
        // Photo paths are set after the insert through the per-slot updates: PHOTO for slot 1 and
        // PHOTO_2 for slot 2.
        db.updateCoordinatePhoto("1", photo1.getPath());
        db.updateCoordinatePhoto2("1", photo2.getPath());
        return db;
    }

    private DetailActivity open() {
        // The extra named "1" carries the point id, and setup() creates, starts and resumes the
        // screen.
        return Robolectric.buildActivity(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("1", "1")).setup().get();
    }

    private static String column(DatabaseHelper db, String name) {
        // Each call queries anew, so it reflects the screen's latest write to the row.
        Cursor c = db.getCoordinateById("1");
        c.moveToFirst();
        return c.getString(c.getColumnIndex(name));
    }

    /** Taps a view, then the given entry of the photo dialog (0 gallery, 1 camera, 2 watermark, 3 delete). */
    private static void photoOption(DetailActivity a, int viewId, int item) {
        a.findViewById(viewId).performClick();
        // The latest alert dialog is the photo options list that the tap opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    /** Whether the view comes to show the colour at its centre, once Glide has loaded. */
    private static boolean shows(int color, ImageView view) throws InterruptedException {
        // Up to 300 tries 10 ms apart, about three seconds, with the looper idled each time so a
        // finished load can be delivered to the view.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (view.getDrawable() instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
                // ORing both sides with 0x0f0f0f sets the low four bits of each channel, so
                // differences confined to those bits still match. For example, red 0xFFFF0000 and
                // a decoded 0xFFF80305 both become 0xFFFF0F0F.
                if ((b.getPixel(b.getWidth() / 2, b.getHeight() / 2) | 0x0f0f0f) == (color | 0x0f0f0f)) return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Presses a button of the latest alert dialog. */
    private static void press(int button) {
        // Idling afterwards lets the button's handler and any work it posts finish before results
        // are checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensFromAListRowWithThePointAndItsPhotos() throws Exception {
        savePoint(jpeg("one.jpg", Color.RED), jpeg("two.jpg", Color.BLUE));
        // The screen is reached from the list: populateItems builds the rows, the row click opens
        // a choice dialog, and the intent it starts builds the details screen.
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.list);
        shadowOf(rows).populateItems();
        shadowOf(rows).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // details
        DetailActivity a = Robolectric.buildActivity(DetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();

        assertEquals("Alpha Camp", ((CollapsingToolbarLayout) a.findViewById(R.id.collapsingToolbarLayout)).getTitle().toString());
        assertEquals("48.1,11.5", text(a, R.id.latLongView));
        assertEquals("32U 691000 5334000", text(a, R.id.utmView));
        assertEquals("32UPU9100034000", text(a, R.id.mgrsView));
        // The datum view shows the stored projected text, and crsView prefixes the stored code
        // with "CRS: ".
        assertEquals("691000 5334000", text(a, R.id.datumView));
        assertEquals("CRS: EPSG:32632", text(a, R.id.crsView));
        assertEquals("520", text(a, R.id.altitudeView));
        assertEquals("4", text(a, R.id.accuracyView));
        assertEquals("Record Date: 2026-12-18 10:00:00", text(a, R.id.extraView));
        assertEquals("gate", text(a, R.id.noteView));
        assertEquals("Survey", text(a, R.id.descriptionView));
        // Slot 1's photo appears both in the large view and in the first thumbnail, and the empty
        // third slot shows its placeholder image.
        assertTrue(shows(Color.RED, a.findViewById(R.id.photoView)));
        assertTrue(shows(Color.RED, a.findViewById(R.id.firstPhotoView)));
        assertTrue(shows(Color.BLUE, a.findViewById(R.id.secondPhotoView)));
        assertTrue(shows(0xFFFB8C00, a.findViewById(R.id.thirdPhotoView))); // globe_3
    }

    /** Taps share; returns the shared intent inside the chooser. */
    private static Intent share(DetailActivity a) {
        a.findViewById(R.id.shareButton).performClick();
        return shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void deletedPhotosAreGoneFromRowScreenAndShare() throws Exception {
        File one = jpeg("one.jpg", Color.RED);
        File two = jpeg("two.jpg", Color.BLUE);
        DatabaseHelper db = savePoint(one, two);
        MainScreenJobsTest.installCamera(); // also empties FileProvider's cache of old test folders
        DetailActivity a = open();

        // Delete from the add-photo button acts on slot 1: after confirming, the file is gone and
        // PHOTO is null.
        photoOption(a, R.id.addPhotoButton, 3);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Photo deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(one.exists());
        assertNull(column(db, "PHOTO"));
        // The first thumbnail falls back to a placeholder colour once its photo is removed.
        assertTrue(shows(0xFF1E88E5, a.findViewById(R.id.firstPhotoView))); // globe

        Intent send = share(a);
        assertEquals("image/*", send.getType());
        // The shared text lists the row's fields line by line, with the CRS code and the projected
        // text joined on one line.
        assertEquals("ID: 1\nLatLong: 48.1,11.5\nUTM: 32U 691000 5334000\nMGRS: 32UPU9100034000\nCRS: EPSG:32632 691000 5334000\n"
                + "Altitude: 520\nAccuracy: 4\nRecord Date: 2026-12-18 10:00:00\nNote: gate\n", send.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> photos = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, photos.size());
        // a content Uri of the app's provider, which the read grant covers
        assertEquals(FileProvider.getUriForFile(a, "info.evdeza.yytestgps.fileprovider", two), photos.get(0));

        // the other slot's delete is kept apart: cancel keeps the photo, then delete
        photoOption(a, R.id.secondPhotoView, 3);
        // Cancel in the confirmation dialog must leave both the file and the column untouched.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(two.exists());
        photoOption(a, R.id.secondPhotoView, 3);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(two.exists());
        assertNull(column(db, "PHOTO_2"));
        assertEquals("text/plain", share(a).getType());
    }

    @Test
    public void noteIsEditedFromTheScreen() throws Exception {
        DatabaseHelper db = savePoint(jpeg("one.jpg", Color.RED), jpeg("two.jpg", Color.BLUE));
        MainScreenJobsTest.installCamera(); // also empties FileProvider's cache of old test folders
        DetailActivity a = open();

        // Tapping the note opens a dialog prefilled with the current note. Confirming writes the
        // note to NOTE and refreshes both the view and the share text.
        a.findViewById(R.id.noteView).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = dialog.findViewById(R.id.noteInput);
        assertEquals("gate", input.getText().toString());
        input.setText("north gate");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("north gate", column(db, "NOTE"));
        assertEquals("north gate", text(a, R.id.noteView));
        assertTrue(share(a).getStringExtra(Intent.EXTRA_TEXT).endsWith("\nNote: north gate\n"));

        a.findViewById(R.id.noteView).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.noteInput)).setText("");
        press(DialogInterface.BUTTON_POSITIVE);
        // An empty note is stored as "" rather than null, and the view shows a prompt in its
        // place.
        assertEquals("", column(db, "NOTE"));
        assertEquals("Click to add a note", text(a, R.id.noteView));
    }

    @Test
    public void galleryPhotoGoesIntoTheTappedSlot() throws Exception {
        DatabaseHelper db = savePoint(jpeg("one.jpg", Color.RED), jpeg("two.jpg", Color.BLUE));
        MainScreenJobsTest.installCamera(); // also empties FileProvider's cache of old test folders
        DetailActivity a = open();
        File picked = new File(app.getCacheDir(), "picked.jpg");
        // The image is moved into the cache folder, outside Pictures, so the pick comes from
        // somewhere other than the app's own photos.
        jpeg("green.jpg", Color.GREEN).renameTo(picked);

        photoOption(a, R.id.thirdPhotoView, 0);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The pick arrives as a content Uri of the app's provider, so the stored PHOTO_3 file is
        // checked for existence and equal length.
        Uri uri = FileProvider.getUriForFile(a, "info.evdeza.yytestgps.fileprovider", picked);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
        File stored = new File(column(db, "PHOTO_3"));
        assertTrue(stored.exists());
        assertEquals(picked.length(), stored.length());
        assertTrue(shows(Color.GREEN, a.findViewById(R.id.thirdPhotoView)));
        // With slots 1, 2 and 3 all filled, the share attaches three streams.
        assertEquals(3, share(a).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // an unreadable pick leaves the row as it was
        photoOption(a, R.id.firstPhotoView, 0);
        // A provider Uri that names a missing file cannot be read, so the save fails with a toast
        // and PHOTO keeps its earlier path.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://info.evdeza.yytestgps.fileprovider/cache/missing.jpg")));
        assertEquals("Failed to save the photo ", ShadowToast.getTextOfLatestToast());
        assertTrue(column(db, "PHOTO").endsWith("one.jpg"));
    }

    @Test
    public void aPickedImageOfTheUsersOwnIsNeverDeleted() throws Exception {
        DatabaseHelper db = savePoint(jpeg("one.jpg", Color.RED), jpeg("two.jpg", Color.BLUE));
        MainScreenJobsTest.installCamera();
        // Granting the permission first makes the camera entry start the capture directly, without
        // the confirmation dialog and request that later tests go through.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        DetailActivity a = open();
        File mine = new File(app.getCacheDir(), "IMG_0001.jpg");
        jpeg("green.jpg", Color.GREEN).renameTo(mine);

        // a file:// pick is stored by its own path; a camera photo then takes the slot
        photoOption(a, R.id.thirdPhotoView, 0);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mine)));
        assertEquals(mine.getPath(), column(db, "PHOTO_3"));
        photoOption(a, R.id.thirdPhotoView, 1);
        MainScreenJobsTest.answerCameraWithWhitePhoto(a);
        // The capture is saved in Pictures under the point's name, lower-cased with underscores,
        // and the user's picked file survives being replaced.
        assertTrue(column(db, "PHOTO_3").contains("/Pictures/alpha_camp_"));
        assertTrue(mine.exists());

        // picked again, then the slot's photo deleted
        photoOption(a, R.id.thirdPhotoView, 0);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mine)));
        photoOption(a, R.id.thirdPhotoView, 3);
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(column(db, "PHOTO_3"));
        // Deleting the slot clears PHOTO_3 but leaves the file outside the app's Pictures folder
        // in place.
        assertTrue(mine.exists());
    }

    /** The screen as Android brings it back after it was killed behind the camera. */
    private DetailActivity recreated(ActivityController<DetailActivity> controller) {
        // Saving state before stop and destroy fills the Bundle that a new instance receives in
        // setup(state).
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        return Robolectric.buildActivity(DetailActivity.class, controller.getIntent()).setup(state).get();
    }

    @Test
    public void cameraResultReachesItsSlotAfterTheScreenWasRecreated() throws Exception {
        DatabaseHelper db = savePoint(jpeg("one.jpg", Color.RED), jpeg("two.jpg", Color.BLUE));
        MainScreenJobsTest.installCamera();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("1", "1")).setup();

        photoOption(c.get(), R.id.secondPhotoView, 1);
        // currentPhotoPath is the capture target set when the camera starts, and it is read before
        // the screen is torn down.
        File temp = new File(c.get().currentPhotoPath);
        DetailActivity back = recreated(c);
        // The new instance never ran the capture itself, yet a cancelled result deletes the
        // temporary file, so the pending path must come back from saved state.
        back.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertFalse(temp.exists());

        c = Robolectric.buildActivity(DetailActivity.class, back.getIntent()).setup();
        photoOption(c.get(), R.id.secondPhotoView, 1);
        String capture = c.get().currentPhotoPath;
        // An OK result on a recreated screen stores the capture in slot 2 and leaves slot 1
        // untouched, so the chosen slot also survives.
        recreated(c).onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(capture, column(db, "PHOTO_2"));
        assertTrue(column(db, "PHOTO").endsWith("one.jpg"));
    }

    /** Picks a colour in the colour picker dialog and confirms it. */
    private static void pickColor(int a, int r, int g, int b) {
        // The picker is found through its OK button. The four rows after the first child of the
        // button's parent each hold a SeekBar as their second child, set here in alpha, red,
        // green, blue order.
        Dialog picker = ShadowDialog.getLatestDialog();
        ArrayList<View> bars = new ArrayList<>();
        picker.getWindow().getDecorView().findViewsWithText(bars, "OK", View.FIND_VIEWS_WITH_TEXT);
        Button ok = (Button) bars.get(0);
        ViewGroup root = (ViewGroup) ok.getParent();
        int[] argb = {a, r, g, b};
        for (int i = 0; i < 4; i++) {
            ((SeekBar) ((ViewGroup) root.getChildAt(i + 1)).getChildAt(1)).setProgress(argb[i]);
        }
        ok.performClick();
    }

    @Test
    public void cameraReplacesTheSlotPhotoWithAWatermarkedCapture() throws Exception {
        MainScreenJobsTest.installCamera();
        // The static watermark settings start from known values, which the settings dialog then
        // changes and saves in the "myPref" preferences.
        MainActivity.filterEnabled = false;
        MainActivity.watermarkTextMode = 2;
        MainActivity.watermarkTextPosition = 0;
        MainActivity.watermarkTextColor = "255,255,0,0";
        File two = jpeg("two.jpg", Color.BLUE);
        DatabaseHelper db = savePoint(jpeg("one.jpg", Color.RED), two);
        DetailActivity a = open();

        // watermark on, name at the bottom right, in the colour picked
        photoOption(a, R.id.secondPhotoView, 2);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) settings.findViewById(R.id.frameCheck)).setChecked(true);
        ((Spinner) settings.findViewById(R.id.watermarkModeSpinner)).setSelection(0);
        ((Spinner) settings.findViewById(R.id.watermarkPositionSpinner)).setSelection(3);
        // Idling delivers the spinner selections before the colour picker is opened.
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.colorPickerBtn).performClick();
        pickColor(255, 0, 255, 0);
        // The picked colour is saved as "a,r,g,b" text as soon as the picker's OK is tapped,
        // before the settings dialog is confirmed.
        assertEquals("255,0,255,0", app.getSharedPreferences("myPref", 0).getString("watermarkTextColorValue", null));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.getSharedPreferences("myPref", 0).getBoolean("isPhotoWaterMarkValue", false));
        assertEquals(3, app.getSharedPreferences("myPref", 0).getInt("watermarkTextPositionValue", 0));
        assertEquals(0, app.getSharedPreferences("myPref", 0).getInt("watermarkTextModeValue", 2));

        // Without the permission, the camera entry first shows a dialog whose positive button
        // requests CAMERA with request code 10.
        photoOption(a, R.id.secondPhotoView, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(10, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(a).getNextStartedActivity(); // the system's permission request
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The result is delivered by hand with 0, PERMISSION_GRANTED, after which the screen
        // starts the capture.
        a.onRequestPermissionsResult(10, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        MainScreenJobsTest.answerCameraWithWhitePhoto(a);

        assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
        File stored = new File(column(db, "PHOTO_2"));
        assertTrue(stored.getName().startsWith("alpha_camp_"));
        // The replaced slot photo lay in the app's Pictures folder, so it is deleted once the new
        // capture is saved.
        assertFalse(two.exists());
        Bitmap saved = BitmapFactory.decodeFile(stored.getPath());
        // More than 50 green pixels near the bottom right show that the watermark was drawn in the
        // picked colour at position 3.
        assertTrue(MainScreenJobsTest.bottomRightPixels(saved, p -> Color.green(p) > 150 && Color.red(p) < 100) > 50);
        // The capture is white, so the second thumbnail turns white.
        assertTrue(shows(Color.WHITE, a.findViewById(R.id.secondPhotoView)));
    }

    @Test
    public void cameraRefusalsAndCancelKeepTheRow() throws Exception {
        DatabaseHelper db = savePoint(jpeg("one.jpg", Color.RED), jpeg("two.jpg", Color.BLUE));
        DetailActivity a = open();
        // With no camera installed, the camera entry only shows a toast.
        photoOption(a, R.id.addPhotoButton, 1);
        assertEquals("Your phone does not have a camera", ShadowToast.getTextOfLatestToast());

        MainScreenJobsTest.installCamera();
        photoOption(a, R.id.addPhotoButton, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        // A result of -1, PERMISSION_DENIED, shows a dialog with the rejection message.
        a.onRequestPermissionsResult(10, new String[] {Manifest.permission.CAMERA}, new int[] {-1});
        assertEquals(a.getString(R.string.reject_cam), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        shadowOf(a).getNextStartedActivity(); // the system's permission request
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        photoOption(a, R.id.addPhotoButton, 1);
        Intent capture = shadowOf(a).getNextStartedActivity();
        // The temporary capture file sits in Pictures under the last segment of the EXTRA_OUTPUT
        // Uri, and it exists before the camera returns.
        File temp = new File(a.getExternalFilesDir("Pictures"), ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        assertTrue(temp.exists());
        // Cancelling deletes the temporary file and leaves PHOTO as it was.
        shadowOf(a).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertFalse(temp.exists());
        assertTrue(column(db, "PHOTO").endsWith("one.jpg"));
    }
}
