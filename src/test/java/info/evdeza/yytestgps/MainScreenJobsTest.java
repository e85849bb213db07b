/*
 * Exercises the main screen's point jobs from end to end under Robolectric with native graphics:
 * setting a target and reading bearing and distance, saving a point, taking a watermarked photo
 * point, sharing text and a screenshot, and refusing each job before a fix. Each test first writes
 * the settings it depends on into the myPref preferences and only then calls mainWithFix, which
 * launches in fused mode and feeds one fixed position. The order matters because the screen reads
 * those settings when it starts. Results are read from the newest toast, the newest database row,
 * the started intents and the files written.
 */
package info.evdeza.yytestgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import app.geo.DatabaseHelper;
import app.geo.LocationBoundsListener;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: heading and target, save point, photo point and share, run from the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenJobsTest {

    /**
     * Mode 0 is MODE_PRIVATE, the same file the activity reads as "myPref".
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myPref", 0);
    }

    /** The main screen, launched in fused mode, with the Eiffel tower fix fed. */
    private static MainActivity mainWithFix() {
        RunApp.prepareDevice(false);
        MainActivity a = RunApp.launch().get();
        // The same fix as in MainActivityTest: latitude, longitude, altitude 100, accuracy 4.5,
        // speed 1.25 and bearing 87.5.
        RunApp.feed(a, RunApp.fix(48.8584, 2.2945, 100, 4.5f, 1.25f, 87.5f), false);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // Idling after the click lets the work the button posted finish before any assertion runs.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the target dialog from "Set target", picks a mode and returns the dialog. */
    private static AlertDialog targetDialog(MainActivity a, int mode) {
        a.findViewById(R.id.simpleStartGpsButton).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) d.findViewById(R.id.adUnits)).setSelection(mode);
        // Idling lets the spinner's selection listener swap in that mode's input fields before the
        // caller fills them.
        ShadowLooper.idleMainLooper();
        return d;
    }

    private static Cursor lastRow(MainActivity a) {
        Cursor c = new DatabaseHelper(a).getProjectCoordinatesDesc();
        // Fails the test when the project has no rows; otherwise the cursor stands on the first
        // row, which the tests read as the point just saved.
        assertTrue(c.moveToFirst());
        return c;
    }

    @Test
    public void targetFromDialogShowsBearingAndDistanceAndSensorTurnsHeading() {
        // Format 0 and units 0 give the output checked below: a bearing in decimal degrees with a
        // cardinal letter, and distances in metres with thousands separators.
        prefs().edit().putInt("targetAzimuthDisplayFormatValue", 0).putInt("distanceUnitsNewValue", 0).commit();
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        // A rotation-vector sensor and the compass feature must exist before launch so that the
        // screen has something to register a heading listener on.
        shadowOf(sm).addSensor(rotation);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        MainActivity a = mainWithFix();
        // a saved point named "Louvre" in the active project
        new DatabaseHelper(a).insertCoordinate("48.8606,2.3376", null, null, null, null, null, null, null,
                "Louvre", "EPSG:4326", "0", "0");

        // Mode 0 takes decimal latitude and longitude.
        AlertDialog d = targetDialog(a, 0);
        ((EditText) d.findViewById(R.id.decDegLat)).setText("48.8738");
        ((EditText) d.findViewById(R.id.decDegLon)).setText("2.295");
        // Worked check: the target is 0.0154 degrees north of the fix (about 111.2 km per degree,
        // or 1.71 km) and only 0.0005 degrees east, so the bearing is close to north at 1.23
        // degrees and the distance is 1,712.983 m.
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Distance to 48.8738,2.295", text(a, R.id.declinationInfo));
        assertEquals("Bearing: 1.226898\u00b0 N", text(a, R.id.trueNorthMessage));
        assertEquals("Distance: 1,712.983 m", text(a, R.id.fixAccuracyLink));

        // Mode 5 picks a saved point; index 1 in the point spinner is the Louvre row inserted
        // above, to the east of the fix.
        d = targetDialog(a, 5);
        ((Spinner) d.findViewById(R.id.adProjectName)).setSelection(1);
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Distance to Louvre", text(a, R.id.declinationInfo));
        assertTrue(text(a, R.id.trueNorthMessage).endsWith("\u00b0 E"));
        assertEquals("Distance: 3,172.014 m", text(a, R.id.fixAccuracyLink));

        // the device turned to 30 degrees, with declination on: the sky view and each orientation
        // listener get heading, bearing and distance to the target
        double[] got = new double[3];
        // Captures the heading, the bearing to the target and the distance that the screen hands
        // to each registered bounds listener.
        LocationBoundsListener listener = new LocationBoundsListener() {
            public void onBounds(double az, double pitch, double bearingToTarget, double distance) {
                got[0] = az;
                got[1] = bearingToTarget;
                got[2] = distance;
            }

            public void onLocationChanged(Location location) {
            }
        };
        try {
            // The private listener list is reached by reflection, so this depends on the field
            // name boundsListeners.
            java.lang.reflect.Field f = MainActivity.class.getDeclaredField("boundsListeners");
            f.setAccessible(true);
            ((ArrayList<LocationBoundsListener>) f.get(a)).add(listener);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The static declination flag is turned on only around the single event and turned off
        // again so later tests do not inherit it.
        MainActivity.useDeclination = true;
        // The unit quaternion (0, 0, sin(-15°), cos(-15°)) is a 30-degree turn about the vertical
        // axis, so the expected heading is 30 degrees plus the declination.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[] {
                0, 0, (float) Math.sin(Math.toRadians(-15)), (float) Math.cos(Math.toRadians(-15))}).build());
        MainActivity.useDeclination = false;
        // The declination is computed at the fix position for the current time, as the screen must
        // do, and the heading must match within 0.01 degrees.
        float decl = new GeomagneticField(48.8584f, 2.2945f, 100f, System.currentTimeMillis()).getDeclination();
        assertEquals(30 + decl, got[0], 0.01);
        // Within 1 m of the 3,172.014 m shown for the Louvre target.
        assertEquals(3172, got[2], 1);
    }

    @Test
    public void savePointWritesScreenValuesIntoActiveProject() {
        prefs().edit().putBoolean("isAskedDataNameValue", false).putBoolean("isAutoIncrementValue", true)
                .putString("namePrefixValue", "PT_").putInt("currentIncrementNumberValue", 4)
                .putString("currentActiveProjectValue", "Survey").putString("timeFormatValue", "UTC").commit();
        MainActivity a = mainWithFix();

        a.findViewById(R.id.fab_export).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Point saved: PT_5", ShadowToast.getTextOfLatestToast());
        assertEquals(5, prefs().getInt("currentIncrementNumberValue", 0));
        // Most columns are compared with the text on screen, so the row stores the strings as
        // displayed; the date follows timeFormatValue, UTC here.
        Cursor c = lastRow(a);
        assertEquals("48.8584,2.2945", c.getString(c.getColumnIndex("LATLONG")));
        assertEquals(text(a, R.id.gpsStatus2), c.getString(c.getColumnIndex("UTM")));
        assertEquals(text(a, R.id.latitude2), c.getString(c.getColumnIndex("MGRS")));
        assertEquals("55.47 m asl.", c.getString(c.getColumnIndex("ELEV")));
        assertEquals(text(a, R.id.altitudeLabel), c.getString(c.getColumnIndex("ACC")));
        assertTrue(c.getString(c.getColumnIndex("DATE")).matches("Record Date: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d UTC"));
        assertEquals(text(a, R.id.crsDataLabel), c.getString(c.getColumnIndex("CRS")));
        assertEquals("PT_5", c.getString(c.getColumnIndex("NAME")));
        assertEquals("EPSG:4326", c.getString(c.getColumnIndex("SAVEDCRS")));
        // Speed and bearing are stored as bare numbers, without the units the screen labels add.
        assertEquals("1.25", c.getString(c.getColumnIndex("SPEED")));
        assertEquals("87.5", c.getString(c.getColumnIndex("BEARING")));
        assertEquals("Survey", c.getString(c.getColumnIndex("PROJECT")));
    }

    /** A device with a camera and a camera app. */
    static void installCamera() throws ReflectiveOperationException {
        // FileProvider keeps its roots in a static cache; each Robolectric test has new folders
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        // Clearing the cache forces FileProvider to build its roots again from this test's new
        // folders.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature("android.hardware.camera.any", true);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // An implicit intent resolves only to activities whose filter has CATEGORY_DEFAULT, hence
        // the category on the capture filter.
        shadowOf(pm).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(camera, filter);
    }

    /** Checks the camera intent the activity started, fills its FileProvider uri with a white 640x480 JPEG and returns OK. */
    static void answerCameraWithWhitePhoto(Activity a) throws java.io.IOException {
        // The camera intent must be the next started activity, so any earlier started intent has
        // to be drained first.
        Intent capture = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("info.evdeza.yytestgps.fileprovider", output.getAuthority());
        // A real JPEG is written into the app's FileProvider uri, so that the app later decodes an
        // actual image: white, 640x480, quality 95.
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        try (OutputStream out = a.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Delivers RESULT_OK to the activity's result handler, as the camera app would on return.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** How many pixels of the bottom-right corner of a 640x480 photo (where the watermark goes) match. */
    static int bottomRightPixels(Bitmap saved, java.util.function.IntPredicate matches) {
        int count = 0;
        // The region covers x 400 to 639 and y 400 to 479, which is 240 × 80 = 19,200 pixels.
        for (int x = 400; x < 640; x++) {
            for (int y = 400; y < 480; y++) {
                if (matches.test(saved.getPixel(x, y))) count++;
            }
        }
        return count;
    }

    @Test
    public void photoPointSavesWatermarkedJpegWithThePoint() throws Exception {
        // No name prompt and no counter, so the point is saved as "POINT"; the watermark is on, at
        // position 3, with its colour stored as four comma-separated numbers.
        prefs().edit().putBoolean("isAskedDataNameValue", false).putBoolean("isAutoIncrementValue", false)
                .putBoolean("isPhotoWaterMarkValue", true).putInt("watermarkTextModeValue", 0)
                .putInt("watermarkTextPositionValue", 3).putString("watermarkTextColorValue", "255,0,0,255").commit();
        installCamera();
        MainActivity a = mainWithFix();

        a.findViewById(R.id.fab_locatePointCamera).performClick();
        // The first tap shows a dialog, and accepting it leads to the camera permission request
        // checked next.
        click((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(100000002, shadowOf(a).getLastRequestedPermission().requestCode);
        // Robolectric starts the permission request as an activity, so it is drained here to leave
        // the camera intent next in line.
        shadowOf(a).getNextStartedActivity(); // the system's permission request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is set on the application and then reported to the activity by hand, since
        // nothing delivers the result automatically.
        a.onRequestPermissionsResult(100000002, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});

        answerCameraWithWhitePhoto(a);
        ShadowLooper.idleMainLooper();

        assertEquals("Point saved", ShadowToast.getTextOfLatestToast());
        Cursor c = lastRow(a);
        assertEquals("POINT", c.getString(c.getColumnIndex("NAME")));
        File jpeg = new File(c.getString(c.getColumnIndex("PHOTO")));
        // The photo is kept in the app's external Pictures folder under a point_ prefix, and the
        // first insert into the image MediaStore is the gallery copy.
        assertEquals(a.getExternalFilesDir("Pictures"), jpeg.getParentFile());
        assertTrue(jpeg.getName().startsWith("point_"));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(a.getContentResolver()).getInsertStatements().get(0).getUri()); // the gallery copy
        // the name "POINT" in blue at the bottom right of the white photo
        Bitmap saved = BitmapFactory.decodeFile(jpeg.getPath());
        assertEquals(640, saved.getWidth());
        // More than 50 of the 19,200 corner pixels must be blue-dominant, which the white
        // background alone cannot give.
        assertTrue(bottomRightPixels(saved, p -> Color.blue(p) > 150 && Color.red(p) < 100) > 50);
        // ORing with 0x0f0f0f sets the low four bits of each channel, so JPEG noise is tolerated:
        // a channel of 0xF3 becomes 0xFF, while 0xE0 stays below white and fails.
        assertEquals(Color.WHITE, saved.getPixel(20, 20) | 0x0f0f0f);

        // a save picker opened afterwards and cancelled leaves the photo alone
        shadowOf(a).clickMenuItem(R.id.btn_share_kml);
        // The first entry of the KML share list opens a save picker, which is answered with
        // RESULT_CANCELED.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(jpeg.exists());
    }

    /** Taps "share" and the given entry of its list; returns the shared intent inside the chooser. */
    private static Intent share(MainActivity a, int item) {
        // The fab_camera button opens the share list: entry 0 shares position text and entry 1
        // shares a screenshot.
        a.findViewById(R.id.fab_camera).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The ACTION_SEND intent sits inside the chooser as EXTRA_INTENT.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        return shared;
    }

    @Test
    public void shareSendsPositionTextAndScreenshot() {
        prefs().edit().putString("timeFormatValue", "UTC").commit();
        MainActivity a = mainWithFix();

        Intent text = share(a, 0);
        assertEquals("text/plain", text.getType());
        String body = text.getStringExtra(Intent.EXTRA_TEXT);
        // Only the start and the end of the body are fixed, because the time in between changes;
        // the EPSG line gives longitude before latitude.
        assertTrue(body, body.startsWith("Lat Long: 48.8584,2.2945\nUTM: " + text(a, R.id.gpsStatus2)
                + "\nMGRS: " + text(a, R.id.latitude2) + "\nEPSG:4326: 2.2945 48.8584\nElev: 55.47 m asl.\nAcc: 4.5 m\nTime: "));
        assertTrue(body, body.endsWith(" UTC\nURL: https://www.google.com/maps/place/48.8584,2.2945"));

        Intent image = share(a, 1);
        assertEquals("image/png", image.getType());
        Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
        // The screenshot is offered through a MediaStore image uri rather than a file path.
        assertTrue(stream.toString(), stream.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void withoutFixEachButtonOnlyHints() {
        RunApp.prepareDevice(false);
        // No fix is fed, so every job must stop at a hint.
        MainActivity a = RunApp.launch().get();
        for (int id : new int[] {R.id.fab_export, R.id.fab_camera, R.id.fab_locatePointCamera}) {
            // Resetting toasts makes each check read the toast of this button alone.
            ShadowToast.reset();
            a.findViewById(id).performClick();
            assertEquals("Wait for a GPS fix first", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, new DatabaseHelper(a).getAllCoordinates().getCount());
        // Neither a database row nor an activity start may come from the refused taps.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void wrongTargetEntryShowsMessageAndKeepsTarget() {
        // A stored target named "Home" is shown as soon as the screen starts, and its distance is
        // kept for comparison after the bad entries.
        prefs().edit().putString("targetNameValue", "Home").putString("targetCoordinateValue", "48.85 2.35").commit();
        MainActivity a = mainWithFix();
        assertEquals("Distance to Home", text(a, R.id.declinationInfo));
        String distance = text(a, R.id.fixAccuracyLink);

        // Mode 2 takes a UTM zone, an easting and a northing; the zone "31x" must be refused.
        AlertDialog d = targetDialog(a, 2);
        ((EditText) d.findViewById(R.id.utm_zone)).setText("31x");
        ((EditText) d.findViewById(R.id.utm_easting)).setText("448252");
        ((EditText) d.findViewById(R.id.utm_northing)).setText("5411955");
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Invalid UTM coordinates", ShadowToast.getTextOfLatestToast());

        // Mode 4 with no saved point selected must be refused.
        click(targetDialog(a, 4), AlertDialog.BUTTON_POSITIVE); // no saved point chosen
        assertEquals("Select a point", ShadowToast.getTextOfLatestToast());

        click(targetDialog(a, 3), AlertDialog.BUTTON_POSITIVE); // empty free text
        assertEquals("Unknown location format", ShadowToast.getTextOfLatestToast());
        assertEquals("Distance to Home", text(a, R.id.declinationInfo));
        // After all three refusals, the label and the distance still describe the stored Home
        // target.
        assertEquals(distance, text(a, R.id.fixAccuracyLink));
    }

    @Test
    public void askedNameIsSavedAsTypedAndCounterUntouched() {
        // With the name prompt on, a typed name is saved as it is and the counter stays at 4, even
        // though auto-increment is on.
        prefs().edit().putBoolean("isAskedDataNameValue", true).putBoolean("isAutoIncrementValue", true)
                .putInt("currentIncrementNumberValue", 4).commit();
        MainActivity a = mainWithFix();

        a.findViewById(R.id.fab_export).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.edit_name_options_input_text)).setText("Well 3");
        click(d, AlertDialog.BUTTON_POSITIVE);

        Cursor c = lastRow(a);
        assertEquals("Well 3", c.getString(c.getColumnIndex("NAME")));
        assertEquals(4, prefs().getInt("currentIncrementNumberValue", 0));
    }

    @Test
    public void cancelledPhotoDeletesItsFileAndSavesNothing() throws Exception {
        prefs().edit().putBoolean("isAskedDataNameValue", false).commit();
        installCamera();
        // Granting the camera permission up front skips the permission request, so the tap goes
        // straight to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity a = mainWithFix();

        a.findViewById(R.id.fab_locatePointCamera).performClick();
        ShadowLooper.idleMainLooper();
        Intent capture = shadowOf(a).getNextStartedActivity();
        File[] files = a.getExternalFilesDir("Pictures").listFiles();
        // The image file is created before the camera returns, so exactly one file exists while
        // the capture is pending.
        assertEquals(1, files.length);
        shadowOf(a).receiveResult(capture, Activity.RESULT_CANCELED, null);

        // A cancelled capture must delete that file and save no point.
        assertFalse(files[0].exists());
        assertEquals(0, new DatabaseHelper(a).getAllCoordinates().getCount());
    }
}
