package info.evdeza.yytestgps;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.OnNmeaMessageListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cts.CRSFactory;
import broadcast.LocalBroadcast;
import ads.AdLoaderHolder;

import app.geo.BillingManager;
import app.geo.DatabaseHelper;
import app.geo.LayerExporter;
import app.geo.LocationBoundsListener;
import app.geo.NativeAdExitDialog;
import mathutil.AngleMath;

public class MainActivity extends AppCompatActivity implements SensorEventListener, NavigationView.OnNavigationItemSelectedListener {

    public static String crsCode = "EPSG:4326";
    public static String noProjectName = "no_project";
    public static int incrementNumber;
    public static boolean wktEnabled;
    public static String watermarkTextColor = "255,255,0,0";
    public static boolean showAltitude;
    public static boolean showAccuracy;
    public static boolean showSpeed;
    public static boolean showBearing;

    private static boolean adsInitialized;
    public static boolean autoConnect;

    /**
     * These buffers are static, so all instances share them. They are overwritten on every sensor
     * event.
     */
    private static float[] rotationMatrix = new float[16];
    private static float[] remappedMatrix = new float[16];
    private static float[] orientationAngles = new float[3];
    private static float[] quaternion = new float[4];

    float speed;
    private LocationBroadcastReceiver locationReceiver;
    double declination;
    SharedPreferences prefs;
    boolean defaultGpsReading;
    ProgressDialog progressDialog;
    DatabaseHelper database;
    private GpsSkyView gpsSkyView;
    boolean applyDeclination;
    private GeomagneticField geomagneticField;
    private SensorManager sensorManager;
    double bearingDeg;
    double lastAltitude;
    private BillingManager billing;
    private GpsStateReceiver sensorReceiver;
    CRSFactory crsFactory;
    private AdLoaderHolder adLoader;
    OnNmeaMessageListener nmeaListener;
    GpsStatus.NmeaListener nmeaListener2;
    NativeAdExitDialog dialog;
    double targetDistance;
    double latitude2;
    double longitude;
    double altitude;
    String utmZone;
    double accuracy;
    String label;
    double bearing;

    private LocationUpdatesService locationService = null;
    private boolean serviceBound = false;

    boolean trackingActive;
    private ArrayList locationHistory;
    String targetName;
    boolean activityReady;
    boolean premiumPending;
    double targetLatitude;
    double targetLongitude;

    class GpsLocationListener
            implements LocationListener {

        @Override
        public void onLocationChanged(final Location location) {
            if (location != null) {
                latitude2 = location.getLatitude();
                longitude = location.getLongitude();
                altitude = location.getAltitude();
                accuracy = location.getAccuracy();
                bearing = location.getBearing();
                speed = location.getSpeed();

                runRefreshLabels(MainActivity.this);
                findViewById(R.id.precision).setVisibility(View.GONE);
                findViewById(R.id.precision2).setVisibility(View.GONE);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Empty
        }

        @Override
        public void onProviderEnabled(String provider) {
            // Empty
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Empty
        }
    }

    class GpsStatusListener implements GpsStatus.Listener {
        @Override
        public void onGpsStatusChanged(int event) {

            // Each GPS status event refreshes the status display and gives the sky view the
            // current satellites.
            refreshGpsStatus(MainActivity.this);
            getGpsSkyView(MainActivity.this).setSats(getGpsStatus(MainActivity.this));

        }
    }

    // Receives locations broadcast by LocationUpdatesService
    private class LocationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra key must match the key LocationUpdatesService uses when broadcasting.
            Location location = intent.getParcelableExtra("info.evdeza.yytestgps.location");

            // This mirrors GpsLocationListener.onLocationChanged, so both location paths update
            // the same fields and hide the precision views.
            if (location != null) {
                latitude2 = location.getLatitude();
                longitude = location.getLongitude();
                altitude = location.getAltitude();
                accuracy = location.getAccuracy();
                bearing = location.getBearing();
                speed = location.getSpeed();

                runRefreshLabels(MainActivity.this);
                findViewById(R.id.precision).setVisibility(View.GONE);
                findViewById(R.id.precision2).setVisibility(View.GONE);
            }
        }
    }

    private class GpsStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // With autoConnect set, the view from getGpsHelper is torn down and hidden instead of
            // handling a purchase.
            if (autoConnect) {
                if (getGpsHelper(MainActivity.this) != null) {
                    getGpsHelper(MainActivity.this).destroy();
                    getGpsHelper(MainActivity.this).setVisibility(View.GONE);
                }
            } else {

                // While activityReady is false, the broadcast is only recorded in premiumPending
                // so it is not lost.
                if (activityReady) {
                    handlePremiumPurchase(MainActivity.this);
                } else {
                    premiumPending = true;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // onDestroy assumes billing and prefs were set up; both are dereferenced without null
        // checks.
        billing.disconnect();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }

        if (!autoConnect) {
            if (adLoader != null) {
                adLoader.destroy();
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("targetNameValue", targetName);
        // Target coordinates are saved as "latitude longitude" separated by one space, for example
        // "-6.2 106.8". Double.toString can produce exponent forms such as "1.0E-4".
        editor.putString("targetCoordinateValue", targetLatitude + " " + targetLongitude);
        editor.apply();

        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.btn_drawer) {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                drawer.openDrawer(GravityCompat.START);
            }
            return true;
        } else if (id == R.id.btn_options_menu) {
            showOptionsMenu();
            return true;
        } else if (id == R.id.menu_projects) {
            showProjectSwitchDialog();
            return true;
        } else if (id == R.id.btn_main_menu) {
            showMainMenu();
            return true;

        } else if (id == R.id.btn_saved_data) {
            startActivity(new Intent(this, ListActivity.class));
            return true;

        } else if (id == R.id.btn_map) {
            startActivity(new Intent(this, MapsActivity.class));
            return true;

        } else if (id == R.id.btn_compass) {
            openCompass();
            return true;

        } else if (id == R.id.btn_share_all) {
            Cursor res = database.getProjectCoordinates();
            // With no saved coordinates, nothing is shared.
            if (res.getCount() == 0) {
                return true;
            }
            StringBuilder buffer = new StringBuilder();
            while (res.moveToNext()) {
                String title = res.getString(10);


                // Column 10 is the title. When it is null, empty or the literal text "null", the
                // row id from column 0 is shown instead.
                if (title == null || title.equals("") || title.equals("null")) {
                    title = "ID: " + res.getString((0));
                }

                buffer.append(title).append("\n");
                buffer.append("LatLong: ").append(res.getString(1)).append("\n");
                buffer.append("UTM: ").append(res.getString(2)).append("\n");
                buffer.append("MGRS: ").append(res.getString(3)).append("\n");
                // Column 9 is labelled "WKT" or with the current crsCode, depending on wktEnabled.
                if (wktEnabled) {
                    buffer.append("WKT:").append(" ").append(res.getString(9)).append("\n");
                } else {
                    buffer.append(MainActivity.crsCode).append(": ").append(res.getString(9)).append("\n");
                }
                buffer.append("Altitude: ").append(res.getString(4)).append("\n");
                buffer.append("Accuracy: ").append(res.getString(5)).append("\n");
                // Column 6 is appended without a label.
                buffer.append(res.getString(6)).append("\n");
                buffer.append("Note: ").append(res.getString(7)).append("\n\n");
            }

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.set_ber_koodinat_sejak));
        emailIntent.putExtra(Intent.EXTRA_TEXT, buffer.toString());
        startActivity(Intent.createChooser(emailIntent, getString(R.string.pick_source)));

        return true;
    } else if (id == R.id.btn_share_kml) {
        showExportDialog2();
        return true;

    } else if (id == R.id.btn_converter) {
        startActivity(new Intent(this, LatlongToUtm.class));
        return true;

        } else if (id == R.id.btn_remove_ads) {
        // The remove-ads dialog is offered only while autoConnect is false, matching
        // onPrepareOptionsMenu.
        if (!autoConnect) {
            billing.showRemoveAdsDialog();
        } else {
            showMessage(getString(R.string.ads_removed));
        }
        return true;
    } else if (id == R.id.menu_report) {
        startActivity(new Intent(this, WebViewActivity.class));
        return true;
    } else if (id == R.id.menu_rate) {
        // The market: link needs an app that handles it. Any failure shows a toast with the
        // exception text.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=info.evdeza.yytestgps")));
        } catch (Exception e) {
            Toast.makeText(MainActivity.this,
                    getString(R.string.failed) + e,
                    Toast.LENGTH_SHORT).show();
        }
        return true;

    }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        LocalBroadcast.getInstance(this).unregisterReceiver(sensorReceiver);

        if (defaultGpsReading) {
            LocalBroadcast.getInstance(this).unregisterReceiver(locationReceiver);

            // The serviceBound guard stops a second unbindService call, which would throw on a
            // connection that is no longer bound. onStop repeats this teardown after onPause.
            if (serviceBound) {
                unbindService(serviceConnection);
                // Updates are removed through the service reference still held after unbinding.
                locationService.removeLocationUpdates();
                serviceBound = false;
            }
            stopGpsStatusListening();

        } else {
            stopLocationUpdates();
        }

        if (!autoConnect) {
            if (adLoader != null) {
                adLoader.pause();
            }
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The remove-ads item is hidden whenever autoConnect is set.
        menu.findItem(R.id.btn_remove_ads).setVisible(!autoConnect);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 34:
                // An empty grantResults means the permission request was interrupted. Only the
                // first result is checked.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // The action string must match the one registered in onResume and the one
                        // sent by LocationUpdatesService.
                        LocalBroadcast.getInstance(this).registerReceiver(
                                locationReceiver, new IntentFilter("info.evdeza.yytestgps.broadcast"));
                        // start this service and bind it.
                        bindService(new Intent(this, LocationUpdatesService.class),
                                serviceConnection, Context.BIND_AUTO_CREATE);

                    } else if (!isFinishing()) { // Permission denied
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.location_services_unavailable));
                        builder.setMessage(getString(R.string.permission_denied_explanation));
                        builder.setPositiveButton(getString(R.string.action_settings),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent();
                                        intent.setAction(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // The package name is hardcoded, so it must match the
                                        // application id, or settings opens the wrong app page.
                                        Uri uri = Uri.fromParts("package",
                                                "info.evdeza.yytestgps", null);
                                        intent.setData(uri);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancelling without the permission closes every activity in this
                                // task.
                                finishAffinity();
                            }
                        });
                        builder.create().show();
                    }
                } else {
                    Log.i("InAppBilling", "User interaction was cancelled.");
                }
                break;

            case 100000002:
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.CAMERA, 0);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                    captureImage();
                else {
                    showInfoDialog();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // defaultGpsReading picks the source: the bound service with its broadcasts, or direct
        // tracking via startGpsTracking. onStart makes the same choice.
        if (defaultGpsReading) {
            LocalBroadcast.getInstance(this).registerReceiver(
                    locationReceiver, new IntentFilter("info.evdeza.yytestgps.broadcast"));
            // start this service and bind it.
            bindService(new Intent(this, LocationUpdatesService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);

        } else {
            startGpsTracking();
        }

        if (!autoConnect) {
            if (adLoader != null) {
                adLoader.resume();
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Pitch starts as NaN because TYPE_ORIENTATION events only set the azimuth, so listeners
        // get NaN pitch from that sensor.
        double degreeAzimuth = 0, pitchAngle = Double.NaN;
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ROTATION_VECTOR: {
                // This flag is static and only ever set to true, so once
                // getRotationMatrixFromVector throws IllegalArgumentException, every later
                // rotation event in the process goes straight to updateRotationMatrix.
                if (!adsInitialized) {
                    try {
                        SensorManager.getRotationMatrixFromVector(
                                rotationMatrix, event.values);
                    } catch (IllegalArgumentException e) {
                        // Use the own conversion from now on
                        adsInitialized = true;
                        updateRotationMatrix(event.values);
                    }
                } else {
                    updateRotationMatrix(event.values);
                }

                // Remap the device axes to the current screen rotation before reading the orientation
                int screenRotation = getWindowManager().getDefaultDisplay().getRotation();
                switch (screenRotation) {
                    case Surface.ROTATION_0:
                        //Nothing to do here
                        SensorManager.getOrientation(rotationMatrix, orientationAngles);
                        break;
                    case Surface.ROTATION_90:
                        SensorManager.remapCoordinateSystem(rotationMatrix,
                                SensorManager.AXIS_Y,
                                SensorManager.AXIS_MINUS_X,
                                remappedMatrix);
                        SensorManager.getOrientation(remappedMatrix, orientationAngles);
                        break;
                    case Surface.ROTATION_180:
                        SensorManager.remapCoordinateSystem(rotationMatrix,
                                SensorManager.AXIS_MINUS_X,
                                SensorManager.AXIS_MINUS_Y,
                                remappedMatrix);
                        SensorManager.getOrientation(remappedMatrix, orientationAngles);
                        break;
                    case Surface.ROTATION_270:
                        SensorManager.remapCoordinateSystem(rotationMatrix,
                                SensorManager.AXIS_MINUS_Y,
                                SensorManager.AXIS_X,
                                remappedMatrix);
                        SensorManager.getOrientation(remappedMatrix, orientationAngles);
                        break;
                    // An unexpected rotation value falls back to the unremapped matrix, the same
                    // as ROTATION_0.
                    default:
                        // This should not happen
                        SensorManager.getOrientation(rotationMatrix, orientationAngles);
                }
                // getOrientation gives radians, so the azimuth here is roughly -180 to 180
                // degrees; for example -π/2 becomes -90. Pitch is -90 to 90.
                degreeAzimuth = Math.toDegrees(orientationAngles[0]);
                pitchAngle = Math.toDegrees(orientationAngles[1]);
            }
            break;
            case Sensor.TYPE_ORIENTATION: {
                degreeAzimuth = event.values[0];
            }
            break;
            // Other sensor types return here, so listeners are only told about rotation-vector and
            // orientation readings.
            default:
                return;
        }
        // Declination is added only when it is enabled and a field model exists. The sum goes
        // through AngleMath.mod with 360 to bring it back into a single turn.
        if (applyDeclination && geomagneticField != null) {
            degreeAzimuth = AngleMath.mod((float) (
                    degreeAzimuth + geomagneticField.getDeclination()), 360.0F);
        }

        // locationHistory is a raw list cast here, so it must hold only LocationBoundsListener
        // objects, or this loop throws ClassCastException.
        for (LocationBoundsListener p : (ArrayList<LocationBoundsListener>) locationHistory) {
            p.onOrientationChanged(degreeAzimuth, pitchAngle, bearingDeg, lastAltitude);
        }
        if (gpsSkyView != null) {
            gpsSkyView.onOrientationChanged(degreeAzimuth, pitchAngle, bearingDeg, lastAltitude);
        }



    }

    @Override
    protected void onStart() {
        super.onStart();
        // sensorReceiver listens for the premium action. It is registered here and unregistered in
        // both onPause and onStop.
        LocalBroadcast.getInstance(this).registerReceiver(
                sensorReceiver, new IntentFilter("info.evdeza.yytestgps.broadcast_premium"));
        billing.connect(MainActivity.this, true);

        if (defaultGpsReading) {
            // start this service and bind it.
            bindService(new Intent(this, LocationUpdatesService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);

        } else {
            startGpsTracking();
        }

    }

    @Override
    public void onStop() {
        LocalBroadcast.getInstance(this).unregisterReceiver(sensorReceiver);

        if (defaultGpsReading) {
            LocalBroadcast.getInstance(this).unregisterReceiver(locationReceiver);

            if (serviceBound) {
                unbindService(serviceConnection);
                locationService.removeLocationUpdates();
                serviceBound = false;
            }
            stopGpsStatusListening();

        } else {
            stopLocationUpdates();
        }

        super.onStop();
    }

    // FileImportTask will import a file in background
    private class FileImportTask extends AsyncTask<Uri, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // Show progress dialog
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage(getString(R.string.processing));
            // The dialog cannot be cancelled, so the user waits for the import to end.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Uri... uris) {
            // The import runs off the UI thread. Only the first Uri is used, so execute needs at
            // least one.
            return LayerExporter.importLayer(uris[0], MainActivity.this, true);
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The progress dialog is dismissed before the isFinishing check, so it never outlives
            // the task even when results are skipped.
            dismissProgressDialog(MainActivity.this);

            if (isFinishing()) {
                // skipping dialog and toast if close application quickly
                return;
            }

            if (result) {

                onImportSuccess(MainActivity.this);

            } else {
                Toast.makeText(MainActivity.this,
                        getString(R.string.failed_processing),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
