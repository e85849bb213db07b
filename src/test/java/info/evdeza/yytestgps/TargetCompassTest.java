/*
 * Robolectric tests for the target compass screen, using native graphics so that pixels drawn by
 * the compass view can be read. prepareDevice sets static MainActivity settings, the units
 * preference, the compass feature and the sensors. start builds the screen and then uses
 * reflection to reach the bound location service's callback and deliver one fix. Targets come from
 * a list row, from the target dialog filled by go with a format index and field values, or from
 * saved points. Arrow direction and length are checked by sending sensor events and sampling the
 * drawn view; ads and the remove-ads menu are checked under both values of the static autoConnect
 * flag.
 */
package info.evdeza.yytestgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import app.geo.CoordinateFormat;
import app.geo.DatabaseHelper;

/** Issue 13: the target compass, fed by LocationUpdatesService. The fix is 48.8584, 2.2945 (UTM 31U 448252 5411955). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TargetCompassTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by prepareDevice, which must run before start, sendAndDraw or any listener check.
     */
    private ShadowSensorManager sensors;

    /** Fused-location service bound, a compass with a rotation-vector sensor, metric units, no purchase. */
    private void prepareDevice(boolean compass) {
        // These statics carry over between tests, so they are set here, and tests that change them
        // set them back at the end.
        MainActivity.autoConnect = false;
        MainActivity.noProjectName = "no_project";
        MainActivity.crsCode = "EPSG:2154";
        MainActivity.wktEnabled = false;
        RunApp.prepareDevice(false);
        app.getSharedPreferences("myPref", 0).edit().putString("distanceUnitsValue", "metric").commit();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, compass);
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // The rotation-vector sensor is added only when compass is true; the orientation test adds
        // its own TYPE_ORIENTATION sensor instead.
        if (compass) sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
    }

    /** The compass started with an "id" extra (or none), fed the fix by the service it bound. */
    private TargetCompass start(Intent intent) throws Exception {
        // A null intent builds the screen with no "id" extra, which leaves the target unknown.
        TargetCompass compass = Robolectric.buildActivity(TargetCompass.class,
                intent != null ? intent : new Intent(app, TargetCompass.class)).setup().get();
        // Reflection reads the screen's private bound service and then that service's private
        // callback; delivering a LocationResult to it is what a real provider update would do.
        Field bound = TargetCompass.class.getDeclaredField("locationService");
        bound.setAccessible(true);
        Field callback = LocationUpdatesService.class.getDeclaredField("locationCallback");
        callback.setAccessible(true);
        ((LocationCallback) callback.get(bound.get(compass))).onLocationResult(LocationResult.create(
                Collections.singletonList(RunApp.fix(48.8584, 2.2945, 35, 4, 0, 0))));
        // Idling lets the screen post the fix to its views before tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return compass;
    }

    private static void assertMatches(String regex, String actual) {
        // The actual string is the failure message, so a mismatch shows the full text.
        assertTrue(actual, actual.matches(regex));
    }

    private static String text(TargetCompass compass, int id) {
        return ((TextView) compass.findViewById(id)).getText().toString();
    }

    /** Target name, bearing and distance, as the screen shows them. */
    private static String shown(TargetCompass compass) {
        // Joining the three fields with " | " lets one regex check the name, the bearing and the
        // distance together.
        return text(compass, R.id.targetName) + " | " + text(compass, R.id.bearingTarget) + " | " + text(compass, R.id.distanceTarget);
    }

    @Test
    public void listRowOpensTheCompassOnAPointOneKilometreNorthEast() throws Exception {
        prepareDevice(true);
        // The saved point is about 707 m north (0.006361° × 111200 m) and 706 m east (0.009641° ×
        // 111320 m × cos 48.86°) of the fix, which is about 1.0 km at a bearing near 45°.
        new DatabaseHelper(app).insertCoordinateSimple("48.864761,2.304141", "40", "Summit");
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.list);
        // Rows must be laid out before performItemClick can click row 0.
        shadowOf(rows).populateItems();
        shadowOf(rows).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7); // Direction to target
        TargetCompass compass = start(shadowOf(list).getNextStartedActivity());

        // The regex accepts 44 or 45 degrees, since the computed bearing lies near that boundary.
        assertMatches("Target: Summit \\| Bearing: 4[45]\\.\\d+ NE \\| Distance: 1\\.0 km", shown(compass));
        assertEquals("GPS Coordinates: 48.8584,2.2945", text(compass, R.id.gpsCoordinate));
        compass.findViewById(R.id.distanceTarget).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // Item 1 of the units dialog shows imperial units: 1000 m is 0.62 mi and 3280.8 ft, which
        // fits the 328x.x pattern.
        assertMatches("Distance: 0\\.62 mi / 328\\d\\.\\d+ ft", text(compass, R.id.distanceTarget));

        // facing north the arrow points north-east; turned to face north-east it points up
        TargetCompassView view = compass.findViewById(R.id.compass_view);
        // c serves as both x and y of the centre, so these checks assume a square view; d is a
        // third of the half-width, and the samples lie up-right and straight up from the centre.
        int c = view.getWidth() / 2, d = c / 3;
        Bitmap north = turnAndDraw(view, 0);
        assertEquals(Color.BLUE, north.getPixel(c + d, c - d));
        assertNotEquals(Color.BLUE, north.getPixel(c, c - d));
        Bitmap northEast = turnAndDraw(view, -Math.PI / 4);
        assertEquals(Color.BLUE, northEast.getPixel(c, c - d));
        assertNotEquals(Color.BLUE, northEast.getPixel(c + d, c - d));

        // with declination on, the magnetic heading is turned by the declination at the fix
        compass.useDeclination = true;
        turnAndDraw(view, 0);
        Field heading = TargetCompassView.class.getDeclaredField("azimuth");
        heading.setAccessible(true);
        // Facing magnetic north (z = 0), the heading must equal the declination at the fix for the
        // current time; adding 360 and taking the remainder maps a negative declination into the
        // range 0 to 360.
        assertEquals((new GeomagneticField(48.8584f, 2.2945f, 35f, System.currentTimeMillis()).getDeclination() + 360) % 360,
                (double) heading.get(view), 1e-3);
    }

    @Test
    public void typedTargetsGiveTheirOwnBearingAndDistanceOrTheCodesMessage() throws Exception {
        prepareDevice(true);
        TargetCompass compass = start(null);

        // Format 0 takes decimal degrees; 91 is rejected and no target is set.
        go(compass, 0, R.id.latitudeDegree, "91", R.id.longitudeDegree, "2.2945");
        assertEquals("Latitude must be between -90 and 90", ShadowToast.getTextOfLatestToast());
        assertEquals("Target: unknown", text(compass, R.id.targetName));
        // a lone minus sign, or a lone dot for seconds, is refused with a message
        go(compass, 0, R.id.latitudeDegree, "-", R.id.longitudeDegree, "2.2945");
        // The message embeds the NumberFormatException text that Java's number parsing gives for
        // "-" and ".".
        assertEquals("Enter the coordinates: For input string: \"-\"", ShadowToast.getTextOfLatestToast());
        go(compass, 1, R.id.degree, "48", R.id.longdegree, "2", R.id.longsecond, ".");
        assertEquals("Enter the coordinates: For input string: \".\"", ShadowToast.getTextOfLatestToast());
        assertEquals("Target: unknown", text(compass, R.id.targetName));
        // degrees near zero are written out, not in exponent form
        go(compass, 0, R.id.latitudeDegree, "48.8584", R.id.longitudeDegree, "0.0005");
        // Java's Double.toString writes 0.0005 as 5.0E-4, so this checks the name is formatted
        // another way; the target lies about 2.2940° × 73250 m ≈ 168 km due west.
        assertMatches("Target: 48\\.8584,0\\.0005 \\| Bearing: 2\\d\\d\\.\\d+ W \\| Distance: 1\\d\\d\\.\\d+ km", shown(compass));

        // Format 2 is UTM: a northing 2000 m below the fix's 5411955 gives 2.0 km, with a bearing
        // allowed just under 180.
        go(compass, 2, R.id.zoneNumber, "31", R.id.easting, "448252", R.id.northing, "5409955");
        assertMatches("Target: 31N 448252E 5409955N \\| Bearing: 179\\.4\\d* S \\| Distance: 2\\.0 km", shown(compass));

        // 48° 52' is 48 + 52/60 = 48.866667; 2° 17' 40.2'' is 2 + 17/60 + 40.2/3600 = 2.2945, the
        // fix's own longitude, so the bearing is 0.0 and the distance is 0.0082667° × 111200 m ≈
        // 919.3 m.
        go(compass, 1, R.id.degree, "48", R.id.minute, "52", R.id.longdegree, "2", R.id.longminute, "17", R.id.longsecond, "40.2");
        assertMatches("Target: 48\\.866667,2\\.2945 \\| Bearing: 0\\.0 N \\| Distance: 919\\.31 m", shown(compass));
        // Format 3 is MGRS; the northing digits 13955 are 2000 m above the fix's 11955.
        go(compass, 3, R.id.mgrsString, "31UDQ 48252 13955");
        assertMatches("Target: 31UDQ 48252 13955 \\| Bearing: 359\\.4\\d* N \\| Distance: 2\\.0 km", shown(compass));
        go(compass, 3, R.id.mgrsString, "NOWHERE");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error: "));

        // Format 6 reads two numbers in the static CRS EPSG:2154, in which the main-screen test
        // shows this fix as 648237.302 6862271.682; an easting 2000 m greater gives 2.0 km due
        // east.
        go(compass, 6, R.id.wktString, "650237.302 6862271.682");
        assertMatches("Target: 650237.302 6862271.682 \\| Bearing: 89\\.4\\d* E \\| Distance: 2\\.0 km", shown(compass));
        go(compass, 6, R.id.wktString, "650237.302");
        assertEquals(compass.getString(R.string.wrong_wkt_format), ShadowToast.getTextOfLatestToast());
        // With WKT on, the fix's own projected coordinates give 0.0 m and the arrival text.
        MainActivity.wktEnabled = true;
        MainActivity.wktDefinition = CoordinateFormat.getCrsWkt("EPSG:2154");
        go(compass, 6, R.id.wktString, "648237.302 6862271.682");
        assertMatches("Target: 648237.302 6862271.682 \\| Bearing: .* \\| Distance: 0\\.0 m", shown(compass));
        assertEquals("Target area reached", text(compass, R.id.arrived));
        // An unreadable WKT definition is reported with the wrong_crs_code message; wktEnabled is
        // reset afterwards because it is static.
        MainActivity.wktDefinition = "PROJCS[nothing readable";
        go(compass, 6, R.id.wktString, "648237.302 6862271.682");
        assertEquals(compass.getString(R.string.wrong_crs_code), ShadowToast.getTextOfLatestToast());
        MainActivity.wktEnabled = false;
    }

    @Test
    public void savedPointsByIdAndByNameEachWithItsOwnMessage() throws Exception {
        prepareDevice(true);
        new DatabaseHelper(app).insertCoordinateSimple("48.864761,2.304141", "40", "Summit");
        TargetCompass compass = start(null);

        // Formats 4 and 5 with spinner position 0 each give their own "no selection" toast.
        go(compass, 4);
        assertEquals("No point ID selected", ShadowToast.getTextOfLatestToast());
        go(compass, 5);
        assertEquals("No point name selected", ShadowToast.getTextOfLatestToast());
        // Position 1 picks the single saved point, which is shown by name here and as Point ID 1
        // below.
        go(compass, 5, R.id.pointNameSpinner, 1);
        assertMatches("Target: Summit \\| Bearing: 4[45]\\.\\d+ NE \\| Distance: 1\\.0 km", shown(compass));
        go(compass, 4, R.id.pointIDSpinner, 1);
        assertMatches("Target: Point ID 1 \\| Bearing: 4[45]\\.\\d+ NE \\| Distance: 1\\.0 km", shown(compass));
    }

    /** The distance to the target, onBounds' fourth value, sets the arrow's length. */
    @Test
    public void arrowIsShortOnceTheTargetIsReached() throws Exception {
        prepareDevice(true);
        TargetCompass compass = start(null);
        // 0.008° north is about 890 m, so the arrow reaches half the radius above the centre.
        go(compass, 0, R.id.latitudeDegree, "48.8664", R.id.longitudeDegree, "2.2945");
        TargetCompassView view = compass.findViewById(R.id.compass_view);
        int c = view.getWidth() / 2;
        assertEquals(Color.BLUE, turnAndDraw(view, 0).getPixel(c, c / 2));
        // 0.00001° is about 1.1 m, which counts as arrived, and the arrow no longer reaches that
        // pixel.
        go(compass, 0, R.id.latitudeDegree, "48.85841", R.id.longitudeDegree, "2.2945");
        assertEquals("Target area reached", text(compass, R.id.arrived));
        assertNotEquals(Color.BLUE, turnAndDraw(view, 0).getPixel(c, c / 2));
    }

    @Test
    public void withoutARotationVectorSensorTheOrientationSensorTurnsTheArrow() throws Exception {
        prepareDevice(false);
        // prepareDevice(false) turns the compass feature off, so it is turned back on here while
        // only the orientation sensor is registered.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        TargetCompass compass = start(null);
        go(compass, 0, R.id.latitudeDegree, "48.8664", R.id.longitudeDegree, "2.2945");
        TargetCompassView view = compass.findViewById(R.id.compass_view);
        int c = view.getWidth() / 2, d = c / 3;
        // facing east, a target due north is on the left
        Bitmap east = sendAndDraw(view, Sensor.TYPE_ORIENTATION, 90, 0, 0);
        assertEquals(Color.BLUE, east.getPixel(c - d, c));
        assertNotEquals(Color.BLUE, east.getPixel(c, c - d));
    }

    @Test
    public void withoutACompassTheMainScreenGivesTheNotice() throws Exception {
        prepareDevice(false);
        MainActivity main = RunApp.launch().get();
        // Without the compass feature, the menu item shows a dialog and starts no screen.
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.btn_compass));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.no_compass_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // the compass screen itself, started anyway, warns and listens to no sensor
        TargetCompass compass = start(null);
        assertEquals(compass.getString(R.string.sensor_not_found_alert_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // No sensor listener is registered once the alert is shown.
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void menuRemoveAdsStaysUnpaidAndTheBannerShowsOnlyWhileAdsAreOn() throws Exception {
        prepareDevice(true);
        TargetCompass compass = start(null);
        FrameLayout ads = compass.findViewById(R.id.adContainer);
        // The banner is added asynchronously; the loop polls for at most 100 × 20 ms = 2 s, idling
        // the main looper each time so posted work runs.
        for (int i = 0; i < 100 && ads.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ads.getChildAt(0) instanceof AdView);

        assertTrue(compass.onOptionsItemSelected(menu(compass).findItem(R.id.removeAds)));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(compass.getString(R.string.removead), shadowOf(offer).getTitle().toString());
        // Accepting the offer does not complete a purchase here: the flag stays false and both the
        // menu item and the banner remain.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainActivity.autoConnect);
        assertTrue(menu(compass).findItem(R.id.removeAds).isVisible());
        assertTrue(ads.getChildAt(0) instanceof AdView);

        assertTrue(compass.onOptionsItemSelected(menu(compass).findItem(R.id.rate)));
        assertEquals("market://details?id=info.evdeza.yytestgps", shadowOf(compass).getNextStartedActivity().getDataString());

        // with remove_ads owned: no banner and no remove-ads item
        MainActivity.autoConnect = true;
        // A fresh screen is built after the flag is set, with a 100 ms sleep and an idle to let
        // asynchronous setup finish before the checks.
        TargetCompass paid = Robolectric.buildActivity(TargetCompass.class).setup().get();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((FrameLayout) paid.findViewById(R.id.adContainer)).getChildCount());
        assertFalse(menu(paid).findItem(R.id.removeAds).isVisible());
        MainActivity.autoConnect = false;
    }

    /**
     * Each call builds a new menu and runs both the create and prepare callbacks, so visibility
     * reflects the screen's current state.
     */
    private static Menu menu(TargetCompass compass) {
        MenuBuilder menu = new MenuBuilder(compass);
        compass.onCreateOptionsMenu(menu);
        compass.onPrepareOptionsMenu(menu);
        return menu;
    }

    /** Opens the target dialog, picks the format, fills the fields (spinners take a position) and presses "Go to". */
    private void go(TargetCompass compass, int format, Object... fields) {
        compass.findViewById(R.id.setTarget).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.formatsSpinner)).setSelection(format);
        // Idling after the format change lets the dialog switch which fields it shows before they
        // are filled.
        shadowOf(Looper.getMainLooper()).idle();
        // fields holds pairs of view id and value: an Integer position for a spinner, a String for
        // a text field; an odd count runs past the end of the array.
        for (int i = 0; i < fields.length; i += 2) {
            View field = dialog.findViewById((Integer) fields[i]);
            if (field instanceof Spinner) ((Spinner) field).setSelection((Integer) fields[i + 1]);
            else ((EditText) field).setText((String) fields[i + 1]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A rotation-vector event turning the device by z radians about the vertical, then the view drawn. */
    private Bitmap turnAndDraw(TargetCompassView view, double z) {
        // A rotation by z about the vertical axis, as a unit quaternion (0, 0, sin(z/2),
        // cos(z/2)).
        return sendAndDraw(view, Sensor.TYPE_ROTATION_VECTOR, 0, 0, (float) Math.sin(z / 2), (float) Math.cos(z / 2));
    }

    private Bitmap sendAndDraw(TargetCompassView view, int sensorType, float... values) {
        // The event reaches every listener registered with the shadow sensor manager, whichever
        // sensor the screen listens to.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(sensorType)).setValues(values).build());
        shadowOf(Looper.getMainLooper()).idle();
        // Drawing into an ARGB bitmap gives real pixel colours only because the class runs in
        // native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
