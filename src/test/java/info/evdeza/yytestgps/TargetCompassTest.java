package info.evdeza.yytestgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import app.geo.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TargetCompassTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowSensorManager sensors;

    /** As ListActivity does: a saved point 0.01 degrees east of the fix at 0,0, started by its id. */
    private TargetCompass startForSavedPoint() {
        new DatabaseHelper(app).insertCoordinateSimple("0,0.01", "12 m", "Summit");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationUpdatesService service = Robolectric.setupService(LocationUpdatesService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationUpdatesService.class), service.onBind(null));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        TargetCompass compass = Robolectric.buildActivity(TargetCompass.class,
                new Intent(app, TargetCompass.class).putExtra("id", "1")).setup().get();

        Location fix = new Location("fused");
        fix.setAccuracy(4);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("info.evdeza.yytestgps.broadcast")
                .putExtra("info.evdeza.yytestgps.location", fix));
        shadowOf(Looper.getMainLooper()).idle();
        return compass;
    }

    private static void assertMatches(String regex, String actual) {
        assertTrue(actual, actual.matches(regex));
    }

    private String text(TargetCompass compass, int id) {
        return ((TextView) compass.findViewById(id)).getText().toString();
    }

    @Test
    public void savedPointShowsBearingAndDistanceFromTheBroadcastFix() {
        TargetCompass compass = startForSavedPoint();

        assertEquals("Target: Summit", text(compass, R.id.targetName));
        assertMatches("Bearing: 90(\\.0+)? E", text(compass, R.id.bearingTarget));
        assertMatches("Distance: 1\\.11\\d* km", text(compass, R.id.distanceTarget));
        assertMatches("GPS Coordinates: 0(\\.0+)?,0(\\.0+)?", text(compass, R.id.gpsCoordinate));
        assertEquals("", text(compass, R.id.arrived));
    }

    @Test
    public void rotationVectorEventsTurnTheArrow() {
        TargetCompass compass = startForSavedPoint();
        TargetCompassView view = compass.findViewById(R.id.compass_view);
        int c = view.getWidth() / 2;

        // facing north, the target due east: the arrow points right
        turnTo(0);
        Bitmap north = draw(view);
        assertEquals(Color.BLUE, north.getPixel(c + c / 2, c));
        assertNotEquals(Color.BLUE, north.getPixel(c, c / 2));

        // facing east (rotation of -90 degrees about z): the arrow points up
        turnTo(-Math.PI / 2);
        Bitmap east = draw(view);
        assertEquals(Color.BLUE, east.getPixel(c, c / 2));
        assertNotEquals(Color.BLUE, east.getPixel(c + c / 2, c));
    }

    @Test
    public void targetDialogTakesDecimalDegreesAndSavedPointIds() {
        TargetCompass compass = startForSavedPoint();

        AlertDialog dialog = openTargetDialog(compass, 0);
        ((EditText) dialog.findViewById(R.id.latitudeDegree)).setText("0.01");
        ((EditText) dialog.findViewById(R.id.longitudeDegree)).setText("0");
        goTo(dialog);
        assertMatches("Target: 0\\.010*,0(\\.0+)?", text(compass, R.id.targetName));
        assertMatches("Bearing: 0(\\.0+)? N", text(compass, R.id.bearingTarget));

        // the placeholder of the point-ID list is no point: the target stays and the toast says so
        dialog = openTargetDialog(compass, 4);
        goTo(dialog);
        assertEquals(compass.getString(R.string.no_point_id), ShadowToast.getTextOfLatestToast());
        assertMatches("Target: 0\\.010*,0(\\.0+)?", text(compass, R.id.targetName));

        dialog = openTargetDialog(compass, 4);
        ((Spinner) dialog.findViewById(R.id.pointIDSpinner)).setSelection(1);
        goTo(dialog);
        assertEquals("Target: Point ID 1", text(compass, R.id.targetName));
        assertMatches("Bearing: 90(\\.0+)? E", text(compass, R.id.bearingTarget));
    }

    @Test
    public void distanceUnitsAreChosenOnTheLabelAndKept() {
        TargetCompass compass = startForSavedPoint();
        compass.findViewById(R.id.distanceTarget).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(1);
        assertMatches("Distance: 0\\.69\\d* mi / 3652\\.2\\d* ft", text(compass, R.id.distanceTarget));

        compass.findViewById(R.id.distanceTarget).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        assertMatches("Distance: 0\\.60?1?\\d* nm", text(compass, R.id.distanceTarget));
        assertEquals("NauticalMile", compass.getSharedPreferences("myPref", Context.MODE_PRIVATE)
                .getString("distanceUnitsValue", null));
    }

    @Test
    public void rateOpensThisAppsStorePage() {
        TargetCompass compass = startForSavedPoint();
        assertTrue(shadowOf(compass).clickMenuItem(R.id.rate));
        assertEquals("market://details?id=info.evdeza.yytestgps",
                shadowOf(compass).getNextStartedActivity().getDataString());
    }

    private AlertDialog openTargetDialog(TargetCompass compass, int format) {
        compass.findViewById(R.id.setTarget).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.formatsSpinner)).setSelection(format);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void goTo(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void turnTo(double zRadians) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
                .setValues(new float[] {0, 0, (float) Math.sin(zRadians / 2), (float) Math.cos(zRadians / 2)})
                .build());
    }

    private Bitmap draw(TargetCompassView view) {
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
