package info.evdeza.yytestgps;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app: launches MainActivity under Robolectric as Android's launcher does, feeds it one
 * position as the device would, prints the texts of the main screen and writes a screenshot.
 *
 *   mvn -B -o test -Dtest=RunApp -Drun.lat=48.8584 -Drun.lon=2.2945 -Drun.alt=100 -Drun.mode=gps
 *
 * run.mode=gps: direct GPS (LocationManager fix, GnssStatus satellites, a $GPGSA sentence);
 * run.mode=fused (default): the fix arrives as LocationUpdatesService's broadcast.
 * Optional: run.acc (m), run.speed (m/s), run.bearing (degrees), run.format (stored lat/long format:
 * 0 decimal, 1 DM.m, 2 DMS), run.crs (stored active CRS, e.g. EPSG:2154). Skipped unless run.lat is given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    /** Prepares the device (permission, GPS hardware and provider) and the stored GPS mode. */
    static void prepareDevice(boolean directGps) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // bindService hands MainActivity the service's own binder, as Android does
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationUpdatesService.class), service.onBind(null));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
        lm.setLocationEnabled(true);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.getSharedPreferences("myPref", 0).edit()
                .putBoolean("isDefaultGPSReadingValue", !directGps).commit();
    }

    /** Launches MainActivity with the launcher's intent, through create, start, resume. */
    static ActivityController<MainActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    static Location fix(double lat, double lon, double alt, float acc, float speed, float bearing) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAltitude(alt);
        l.setAccuracy(acc);
        l.setSpeed(speed);
        l.setBearing(bearing);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /** Feeds the fix as the device would in the chosen mode, then satellites and NMEA in GPS mode. */
    static void feed(MainActivity activity, Location location, boolean directGps) {
        if (directGps) {
            ShadowLocationManager lm = shadowOf(activity.getSystemService(LocationManager.class));
            lm.simulateLocation(location);
            GnssStatus status = new GnssStatus.Builder()
                    .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 42f, 61f, 45f, true, true, true, true, 1575.42e6f, false, 0f)
                    .addSatellite(GnssStatus.CONSTELLATION_GPS, 12, 38f, 35f, 130f, true, true, true, true, 1575.42e6f, false, 0f)
                    .addSatellite(GnssStatus.CONSTELLATION_GALILEO, 7, 33f, 22f, 250f, true, true, true, true, 1575.42e6f, false, 0f)
                    .addSatellite(GnssStatus.CONSTELLATION_GLONASS, 3, 25f, 12f, 310f, true, true, false, true, 1602.0e6f, false, 0f)
                    .build();
            lm.simulateGnssStatus(status);
            lm.simulateNmeaMessage("$GPGSA,A,3,05,12,07,,,,,,,,,,1.8,0.9,1.5*33", System.currentTimeMillis());
        } else {
            Intent intent = new Intent("info.evdeza.yytestgps.broadcast");
            intent.putExtra("info.evdeza.yytestgps.location", location);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The text of every shown TextView of the main screen, one "id: text" a line. */
    static String screenText(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
            sb.append(String.format("%-22s %s%n", id + ":", ((TextView) v).getText().toString().replace("\n", "\n" + " ".repeat(23))));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    @Test
    public void run() throws Exception {
        Assume.assumeTrue("give -Drun.lat=.. -Drun.lon=.. to start the app", System.getProperty("run.lat") != null);
        double lat = Double.parseDouble(System.getProperty("run.lat"));
        double lon = Double.parseDouble(System.getProperty("run.lon", "0"));
        double alt = Double.parseDouble(System.getProperty("run.alt", "0"));
        String mode = System.getProperty("run.mode", "fused");
        boolean directGps = mode.equals("gps");

        prepareDevice(directGps);
        RuntimeEnvironment.getApplication().getSharedPreferences("myPref", 0).edit()
                .putInt("isLatLongDisplayFormatValue", Integer.parseInt(System.getProperty("run.format", "0")))
                .putString("CRSValue", System.getProperty("run.crs", "EPSG:4326")).commit();
        MainActivity activity = launch().get();
        // expand the target/sky panel and the satellite table, as a user taps the two arrows
        activity.findViewById(R.id.gpsIcon).performClick();
        activity.findViewById(R.id.gpsIcon2).performClick();
        feed(activity, fix(lat, lon, alt, Float.parseFloat(System.getProperty("run.acc", "4.5")),
                Float.parseFloat(System.getProperty("run.speed", "1.25")),
                Float.parseFloat(System.getProperty("run.bearing", "87.5"))), directGps);

        View root = activity.getWindow().getDecorView();
        System.out.println("\n=== YY Test GPS main screen (" + (directGps ? "direct GPS" : "fused location service")
                + ", fix " + lat + ", " + lon + ", " + alt + " m) ===");
        System.out.print(screenText(root));

        int w = 1080, h = 2400;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "main-screen-" + mode + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + png.getAbsolutePath() + " ===");
    }
}
