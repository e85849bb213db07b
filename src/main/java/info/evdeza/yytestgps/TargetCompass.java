/*
 * Drives a target-finding compass screen. It combines the device's latest GPS fix, a target
 * position chosen by the user, and the device heading into bearing, distance and arrival text,
 * plus a needle drawn by TargetCompassView. Fixes arrive as local broadcasts from
 * LocationUpdatesService; each broadcast stores the fix in fields and calls updateDisplay. Heading
 * comes from the rotation-vector sensor, or else the orientation sensor, in onSensorChanged. That
 * method pushes the azimuth with the bearing and distance last computed by updateDisplay. The
 * target comes from an intent point id in onCreate or from a multi-format input dialog, alongside
 * a banner ad and a billing connection.
 */
package info.evdeza.yytestgps;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowMetrics;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.geo.BillingManager;
import app.geo.CoordinateFormat;
import app.geo.DatabaseHelper;
import app.geo.LocationBoundsListener;

import gnss.AngleMath;
import gnss.ConstellationNames;

/**
 * The activity registers itself as the SensorEventListener in registerSensors and unregisters only
 * in onDestroy, so the heading listener stays registered while paused. Location updates, by
 * contrast, are stopped in onPause and onStop.
 */
public class TargetCompass extends AppCompatActivity implements SensorEventListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Opened in onCreate. It supplies the saved points for the dialog spinners and the lookups by
     * id or by name.
     */
    DatabaseHelper pointDatabase;
    TextView nameLabel;
    TextView coordinatesLabel;
    TextView bearingLabel;
    TextView distanceLabel;
    private TargetCompassView targetCompassView;
    Button inputButton;
    private LocationReceiver locationReceiver;
    /**
     * Set by serviceConnection once the bind completes and cleared in onPause or onStop.
     * serviceBound guards the unbind so it runs once per completed bind.
     */
    private LocationUpdatesService locationService = null;
    private boolean serviceBound = false;
    TextView gpsLabel;
    TextView accuracyLabel;
    TextView arrivalLabel;
    TextView accuracyStatusLabel;
    /**
     * Latest fix, written by LocationReceiver. Both start at 0, so until the first fix arrives any
     * bearing or distance is measured from 0,0.
     */
    double latitude = 0;
    double longitude = 0;
    double altitude;
    /**
     * Horizontal accuracy of the latest fix in metres. updateDisplay compares it with the distance
     * to decide whether the target area is reached; it stays 0 until a fix arrives.
     */
    double accuracy;
    double bearing;
    float speed;
    /**
     * Recomputed only in updateDisplay and then reused by every sensor event. The needle's target
     * direction therefore changes only when a fix arrives, the target changes or the units change.
     */
    double bearingToTarget;
    double distanceToTarget;
    /**
     * Reused Location objects. updateDisplay overwrites their coordinates on every call before
     * bearingTo and distanceTo are taken.
     */
    Location currentLocation = new Location("");
    Location targetLocation = new Location("");
    /**
     * Text shown after the target label: a point name, a point id, the typed UTM, MGRS or WKT
     * text, or a formatted decimal pair, depending on how the target was set.
     */
    String targetName = "unknown";
    String defaultCoordinates = "0,0";
    /**
     * Target in decimal degrees. Both start at 0, so without an id extra in the intent the initial
     * target is 0,0.
     */
    double targetLatitude = 0;
    double targetLongitude = 0;
    /**
     * Filled from the coordinate_formats_first array in onCreate. The order of its entries must
     * match positions 0 to 6 handled by both switch statements in the input dialog.
     */
    ArrayList formatNames = new ArrayList();
    /**
     * Position chosen in the dialog's format spinner. The Go handler reads it after the dialog
     * closes to pick the parser, and as an activity field it keeps its value between dialog
     * openings.
     */
    int selectedFormat;
    String wktText;
    SharedPreferences preferences;
    /**
     * Holds "metric", "Feet/Mile" or "NauticalMile" and is persisted under distanceUnitsValue.
     * updateDisplay writes no distance text for any other value.
     */
    String distanceUnits;
    /**
     * Null until the first fix, so the declination step in onSensorChanged is skipped before then.
     */
    private GeomagneticField geomagneticField;
    private SensorManager sensorManager;
    /**
     * Holds LocationBoundsListener instances. Each sensor event is delivered to all of them before
     * the compass view.
     */
    private ArrayList compassListeners = new ArrayList();
    /**
     * When true, onSensorChanged shifts the magnetic azimuth by the local declination. It starts
     * false.
     */
    boolean useDeclination;
    /**
     * Set only when ads are initialized, which happens only if MainActivity.autoConnect is false.
     * For that reason the lifecycle methods check bannerAd for null before using it.
     */
    private FrameLayout adContainer;
    private AdView bannerAd;

    /**
     * Receives the service binder once bindService from onStart or onResume connects.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            serviceBound = true;

            // Updates are requested only when fine location is already granted; this activity
            // never asks for the permission. Any exception from the request is ignored, leaving
            // the display at its last values.
            if (hasFineLocationPermission()) {
                try {
                    locationService.requestLocationUpdates();
                } catch (Exception unlikely) {
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            locationService = null;
            serviceBound = false;
        }
    };

    /**
     * Receives fixes that LocationUpdatesService broadcasts through LocalBroadcastManager. It is
     * registered in onResume and unregistered in onPause and onStop.
     */
    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location loc = intent.getParcelableExtra("info.evdeza.yytestgps.location");
            // A broadcast without the location extra is ignored and leaves all fields unchanged.
            if (loc != null) {
                latitude = loc.getLatitude();
                longitude = loc.getLongitude();
                altitude = loc.getAltitude();
                // The declination at the fix turns the magnetic heading into a true one.
                geomagneticField = new GeomagneticField((float) latitude, (float) longitude, (float) altitude, System.currentTimeMillis());
                accuracy = loc.getAccuracy();
                bearing = loc.getBearing();
                speed = loc.getSpeed();

                // LocalBroadcastManager delivers on the main thread, so updateDisplay may touch
                // the views directly from here.
                updateDisplay();
            }
        }
    }

    private BillingManager billingManager;

    /**
     * The format spinner only toggles which input group is visible and records selectedFormat;
     * nothing is parsed until Go is pressed. A valid entry updates targetName, targetLatitude and
     * targetLongitude and calls updateDisplay. Invalid input shows a toast and keeps the previous
     * target. Nothing is shown once the activity is finishing, so no dialog is attached to a
     * closing window.
     */
    public void showTargetInputDialog() {

        if (!isFinishing()) {
            final String[] northSouth = {"N", "S"};
            final String[] eastWest = {"E", "W"};
            AlertDialog.Builder builder = new AlertDialog.Builder(TargetCompass.this);
            final View dialogWindowView = getLayoutInflater().inflate(R.layout.custom_dialog_input_coordinates, null);
            builder.setView(dialogWindowView);
            ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, formatNames);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            final Spinner format = (Spinner) dialogWindowView.findViewById(R.id.formatsSpinner);
            format.setAdapter(arrayAdapter);
            final Spinner ns = (Spinner) dialogWindowView.findViewById(R.id.nsSpinner);
            ArrayAdapter nsAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, northSouth);
            nsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ns.setAdapter(nsAdapter);
            final Spinner ew = (Spinner) dialogWindowView.findViewById(R.id.ewSpinner);
            ArrayAdapter ewAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, eastWest);
            ewAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ew.setAdapter(ewAdapter);
            final EditText latitudeDegrees = (EditText) dialogWindowView.findViewById(R.id.latitudeDegree);
            final EditText longitudeDegrees = (EditText) dialogWindowView.findViewById(R.id.longitudeDegree);
            final EditText easting = (EditText) dialogWindowView.findViewById(R.id.easting);
            final EditText northing = (EditText) dialogWindowView.findViewById(R.id.northing);
            final EditText zoneNumber = (EditText) dialogWindowView.findViewById(R.id.zoneNumber);
            final CheckBox zoneLetter = (CheckBox) dialogWindowView.findViewById(R.id.zoneLetter);
            final EditText mgrsString = (EditText) dialogWindowView.findViewById(R.id.mgrsString);
            final EditText wktString = (EditText) dialogWindowView.findViewById(R.id.wktString);
            final TextView wktLabel = (TextView) dialogWindowView.findViewById(R.id.wktLabel);
            String labelWkt;
            // The label shows "Custom WKT" when MainActivity.wktEnabled is set; otherwise it shows
            // the current MainActivity.crsCode.
            if (MainActivity.wktEnabled) labelWkt="Custom WKT";
            else labelWkt=MainActivity.crsCode;
            wktLabel.setText(getString(R.string.wktDialogLabel)+labelWkt);

            //get saved points
            ArrayList pointIDs=new ArrayList();
            pointIDs.add(getString(R.string.select_point_id));
            Cursor cursorPoint=pointDatabase.getProjectCoordinates();
            if (cursorPoint.getCount() != 0) {
                while (cursorPoint.moveToNext()) {
                    pointIDs.add(cursorPoint.getString(0));
                }
            }
            cursorPoint.close();
            ArrayList pointNames=new ArrayList();
            pointNames.add(getString(R.string.select_point_name));
            cursorPoint=pointDatabase.getProjectCoordinates();
            if (cursorPoint.getCount() != 0) {
                while (cursorPoint.moveToNext()) {
                    String nameTxt=cursorPoint.getString(10);
                    // Rows with a null or empty name are left out, so the name list can be shorter
                    // than the id list.
                    if ((nameTxt!=null) && (nameTxt.isEmpty()==false)) {
                        pointNames.add(nameTxt);
                    }
                }
            }
            cursorPoint.close();

            final Spinner pointIDSpinner=(Spinner) dialogWindowView.findViewById(R.id.pointIDSpinner);
            ArrayAdapter arrayAdapterPointID = new ArrayAdapter(this, android.R.layout.simple_spinner_item, pointIDs);
            arrayAdapterPointID.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pointIDSpinner.setAdapter(arrayAdapterPointID);
            // Both point spinners start hidden; only cases 4 and 5 of the format listener show
            // them.
            pointIDSpinner.setVisibility(View.GONE);

            final Spinner pointNameSpinner=(Spinner) dialogWindowView.findViewById(R.id.pointNameSpinner);
            ArrayAdapter arrayAdapterPointName = new ArrayAdapter(this, android.R.layout.simple_spinner_item, pointNames);
            arrayAdapterPointName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pointNameSpinner.setAdapter(arrayAdapterPointName);
            pointNameSpinner.setVisibility(View.GONE);

            final EditText decimalDegrees = (EditText) dialogWindowView.findViewById(R.id.decimaldegrees);
            format.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    selectedFormat = position;
                    // Each case hides every input group except the one for its format. Adding a
                    // format means updating every case, and its position must line up with
                    // formatNames.
                    switch (position) {
                        case 0: //DD
                            latitudeDegrees.setVisibility(View.VISIBLE);
                            longitudeDegrees.setVisibility(View.VISIBLE);
                            easting.setVisibility(View.GONE);
                            northing.setVisibility(View.GONE);
                            zoneNumber.setVisibility(View.GONE);
                            zoneLetter.setVisibility(View.GONE);
                            mgrsString.setVisibility(View.GONE);
                            pointIDSpinner.setVisibility(View.GONE);
                            pointNameSpinner.setVisibility(View.GONE);
                            decimalDegrees.setVisibility(View.GONE);
                            dialogWindowView.findViewById(R.id.wktOption).setVisibility(View.GONE);
                            dialogWindowView.findViewById(R.id.inputCoordinates).setVisibility(View.GONE);
                            break;
                        // For DDM, the only group made visible is wktOption. The Go handler reads
                        // the degree, minute and second fields and the hemisphere spinners for
                        // this format.
                        case 1: //DDM
                            latitudeDegrees.setVisibility(View.GONE);
                            longitudeDegrees.setVisibility(View.GONE);
                            easting.setVisibility(View.GONE);
                            northing.setVisibility(View.GONE);
                            zoneNumber.setVisibility(View.GONE);
                            zoneLetter.setVisibility(View.GONE);
                            mgrsString.setVisibility(View.GONE);
                            pointIDSpinner.setVisibility(View.GONE);
                            pointNameSpinner.setVisibility(View.GONE);
                            decimalDegrees.setVisibility(View.GONE);
                            dialogWindowView.findViewById(R.id.wktOption).setVisibility(View.VISIBLE);
                            dialogWindowView.findViewById(R.id.inputCoordinates).setVisibility(View.GONE);
                            break;
                        // For UTM, the easting, northing, zone number and the zone-letter checkbox
                        // are shown together.
                        case 2: //UTM
                            latitudeDegrees.setVisibility(View.GONE);
                            longitudeDegrees.setVisibility(View.GONE);
                            easting.setVisibility(View.VISIBLE);
                            northing.setVisibility(View.VISIBLE);
                            zoneNumber.setVisibility(View.VISIBLE);
                            zoneLetter.setVisibility(View.VISIBLE);
                            mgrsString.setVisibility(View.GONE);
                            pointIDSpinner.setVisibility(View.GONE);
                            pointNameSpinner.setVisibility(View.GONE);
                            decimalDegrees.setVisibility(View.GONE);
                            dialogWindowView.findViewById(R.id.wktOption).setVisibility(View.GONE);
                            dialogWindowView.findViewById(R.id.inputCoordinates).setVisibility(View.GONE);
                            break;
                        case 3: //MGRS
                            latitudeDegrees.setVisibility(View.GONE);
                            longitudeDegrees.setVisibility(View.GONE);
                            easting.setVisibility(View.GONE);
                            northing.setVisibility(View.GONE);
                            zoneNumber.setVisibility(View.GONE);
                            zoneLetter.setVisibility(View.GONE);
                            mgrsString.setVisibility(View.VISIBLE);
                            pointIDSpinner.setVisibility(View.GONE);
                            pointNameSpinner.setVisibility(View.GONE);
                            decimalDegrees.setVisibility(View.GONE);
                            dialogWindowView.findViewById(R.id.wktOption).setVisibility(View.GONE);
                            dialogWindowView.findViewById(R.id.inputCoordinates).setVisibility(View.GONE);
                            break;
                        // For point ID and point name, only the matching saved-point spinner is
                        // shown.
                        case 4: //point ID
                            latitudeDegrees.setVisibility(View.GONE);
                            longitudeDegrees.setVisibility(View.GONE);
                            easting.setVisibility(View.GONE);
                            northing.setVisibility(View.GONE);
                            zoneNumber.setVisibility(View.GONE);
                            zoneLetter.setVisibility(View.GONE);
                            mgrsString.setVisibility(View.GONE);
                            pointIDSpinner.setVisibility(View.VISIBLE);
                            pointNameSpinner.setVisibility(View.GONE);
                            decimalDegrees.setVisibility(View.GONE);
                            dialogWindowView.findViewById(R.id.wktOption).setVisibility(View.GONE);
                            dialogWindowView.findViewById(R.id.inputCoordinates).setVisibility(View.GONE);
                            break;
                        case 5: //point name
                            latitudeDegrees.setVisibility(View.GONE);
                            longitudeDegrees.setVisibility(View.GONE);
                            easting.setVisibility(View.GONE);
                            northing.setVisibility(View.GONE);
                            zoneNumber.setVisibility(View.GONE);
                            zoneLetter.setVisibility(View.GONE);
                            mgrsString.setVisibility(View.GONE);
                            pointIDSpinner.setVisibility(View.GONE);
                            pointNameSpinner.setVisibility(View.VISIBLE);
                            decimalDegrees.setVisibility(View.GONE);
                            dialogWindowView.findViewById(R.id.wktOption).setVisibility(View.GONE);
                            dialogWindowView.findViewById(R.id.inputCoordinates).setVisibility(View.GONE);
                            break;
                        // For WKT, only the inputCoordinates group is shown.
                        case 6: //WKT
                            latitudeDegrees.setVisibility(View.GONE);
                            longitudeDegrees.setVisibility(View.GONE);
                            easting.setVisibility(View.GONE);
                            northing.setVisibility(View.GONE);
                            zoneNumber.setVisibility(View.GONE);
                            zoneLetter.setVisibility(View.GONE);
                            mgrsString.setVisibility(View.GONE);
                            pointIDSpinner.setVisibility(View.GONE);
                            pointNameSpinner.setVisibility(View.GONE);
                            decimalDegrees.setVisibility(View.GONE);
                            dialogWindowView.findViewById(R.id.wktOption).setVisibility(View.GONE);
                            dialogWindowView.findViewById(R.id.inputCoordinates).setVisibility(View.VISIBLE);
                            break;

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
            builder.setTitle(getString(R.string.dialog_to_input_target_gps_location));
            builder.setPositiveButton(getString(R.string.go_to), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed before parsing, so every validation message appears
                    // as a toast over the compass screen, not inside the dialog.
                    dialog.dismiss();
                    switch (selectedFormat) {
                        case 0: { //DD

                            // An empty field ends the handler with no message, and the target
                            // keeps its previous value.
                            if (latitudeDegrees.getText().length() == 0)
                                return;
                            if (longitudeDegrees.getText().length() == 0)
                                return;
                            try {
                                double lat = Double.parseDouble(latitudeDegrees.getText().toString());
                                if (lat < -90) {
                                    Toast.makeText(TargetCompass.this, getString(R.string.wrong_latitude_range), Toast.LENGTH_SHORT).show();
                                }
                                if (lat > 90) {
                                    Toast.makeText(TargetCompass.this, getString(R.string.wrong_latitude_range), Toast.LENGTH_SHORT).show();
                                }
                                double lng = Double.parseDouble(longitudeDegrees.getText().toString());
                                if (lng < -180) {
                                    Toast.makeText(TargetCompass.this, getString(R.string.wrong_longitude_range), Toast.LENGTH_SHORT).show();
                                }
                                if (lng > 180) {
                                    Toast.makeText(TargetCompass.this, getString(R.string.wrong_longitude_range), Toast.LENGTH_SHORT).show();
                                }
                                // The toasts above warn about values outside the range, but this check
                                // is what rejects them, and it is stricter: exactly plus or minus 90
                                // or 180 is also rejected with no message. A non-numeric entry, such
                                // as a lone minus sign, is refused with a message.
                                if ((lat <= -90) || (lat >= 90) || (lng <= -180) || (lng >= 180))
                                    return;
                                // The target name becomes both values formatted by
                                // CoordinateFormat.formatDecimal, joined by a comma.
                                targetName = CoordinateFormat.formatDecimal(lat) + "," + CoordinateFormat.formatDecimal(lng);
                                targetLatitude = lat;
                                targetLongitude = lng;
                                updateDisplay();
                            } catch (NumberFormatException e) {
                                Toast.makeText(TargetCompass.this, getString(R.string.err_input_coordinates) + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                        case 1: {//DDM

                            // The hemisphere letters are compared with the same literals used to
                            // fill the two spinners.
                            String nsText = ns.getSelectedItem().toString();
                            String ewText = ew.getSelectedItem().toString();

                            EditText ldegrees = (EditText) dialogWindowView.findViewById(R.id.degree);
                            // A missing degree field only warns at this point. The return further
                            // down stops the handler, after the minute and second fields have been
                            // defaulted.
                            if (ldegrees.getText().length() == 0) {
                                Toast.makeText(TargetCompass.this, getString(R.string.no_latitude), Toast.LENGTH_SHORT).show();
                            }

                            EditText lminutes = (EditText) dialogWindowView.findViewById(R.id.minute);
                            // An empty minute or second field is set to 0 in the dialog itself.
                            // For example, 10 with both left empty is read as 10 degrees 0 minutes
                            // 0 seconds.
                            if (lminutes.getText().length() == 0) {
                                lminutes.setText("0");
                            }
                            EditText lseconds = (EditText) dialogWindowView.findViewById(R.id.second);
                            if (lseconds.getText().length() == 0) {
                                lseconds.setText("0");
                            }

                            EditText lgdegrees = (EditText) dialogWindowView.findViewById(R.id.longdegree);
                            if (lgdegrees.getText().length() == 0) {
                                Toast.makeText(TargetCompass.this, getString(R.string.no_longitude), Toast.LENGTH_SHORT).show();
                            }
                            EditText lgminutes = (EditText) dialogWindowView.findViewById(R.id.longminute);
                            if (lgminutes.getText().length() == 0) {
                                lgminutes.setText("0");
                            }
                            EditText lgseconds = (EditText) dialogWindowView.findViewById(R.id.longsecond);
                            if (lgseconds.getText().length() == 0) {
                                lgseconds.setText("0");
                            }

                            if ((ldegrees.getText().length() == 0) || (lgdegrees.getText().length() == 0))
                                return;
                            try {
                                // Degrees and minutes go through Integer.parseInt, so an entry
                                // such as 10.5 in either throws NumberFormatException and ends in
                                // the error toast. Only the seconds may be fractional.
                                double lat = CoordinateFormat.toDecimalDegrees(Integer.parseInt(ldegrees.getText().toString()), Integer.parseInt(lminutes.getText().toString()), Double.parseDouble(lseconds.getText().toString()));
                                // toDecimalDegrees takes unsigned parts; the hemisphere chosen in the
                                // spinner sets the sign, e.g. 10 30 0 with S gives -10.5.
                                if (nsText.equals("S")) lat = -1 * lat;
                                if (lat < -90) {
                                    Toast.makeText(TargetCompass.this, getString(R.string.wrong_latitude_range), Toast.LENGTH_SHORT).show();
                                }
                                if (lat > 90) {
                                    Toast.makeText(TargetCompass.this, getString(R.string.wrong_latitude_range), Toast.LENGTH_SHORT).show();
                                }
                                double lng = CoordinateFormat.toDecimalDegrees(Integer.parseInt(lgdegrees.getText().toString()), Integer.parseInt(lgminutes.getText().toString()), Double.parseDouble(lgseconds.getText().toString()));
                                // West makes the longitude negative, just as south does for the
                                // latitude above.
                                if (ewText.equals("W")) lng = -1 * lng;
                                if (lng < -180) {
                                    Toast.makeText(TargetCompass.this, getString(R.string.wrong_longitude_range), Toast.LENGTH_SHORT).show();
                                }
                                if (lng > 180) {
                                    Toast.makeText(TargetCompass.this, getString(R.string.wrong_longitude_range), Toast.LENGTH_SHORT).show();
                                }
                                // Same strict range gate as in the decimal case, applied after the
                                // signs are set.
                                if ((lat <= -90) || (lat >= 90) || (lng <= -180) || (lng >= 180))
                                    return;
                                targetName = CoordinateFormat.formatDecimal(lat) + "," + CoordinateFormat.formatDecimal(lng);
                                targetLatitude = lat;
                                targetLongitude = lng;
                                updateDisplay();
                            } catch (NumberFormatException e) {
                                Toast.makeText(TargetCompass.this, getString(R.string.err_input_coordinates) + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                        case 2: {//UTM

                            // All three warnings can show before the single return below stops an
                            // incomplete entry.
                            if (easting.getText().length() == 0) {
                                Toast.makeText(TargetCompass.this, getString(R.string.no_easting), Toast.LENGTH_SHORT).show();
                            }
                            if (northing.getText().length() == 0) {
                                Toast.makeText(TargetCompass.this, getString(R.string.no_northing), Toast.LENGTH_SHORT).show();
                            }
                            if (zoneNumber.getText().length() == 0) {
                                Toast.makeText(TargetCompass.this, getString(R.string.no_zone_number), Toast.LENGTH_SHORT).show();
                            }
                            // Checked means south. The flag both sets the letter shown in
                            // targetName and is passed to utmToLatLon.
                            boolean checked = zoneLetter.isChecked();
                            String letter = "N";
                            if (checked) letter = "S";
                            if ((easting.getText().length() == 0) || (northing.getText().length() == 0) || (zoneNumber.getText().length() == 0))
                                return;
                            try {
                                double x = Double.parseDouble(easting.getText().toString());
                                double y = Double.parseDouble(northing.getText().toString());
                                int z = Integer.parseInt(zoneNumber.getText().toString());
                                double[] lla = new double[2];
                                // utmToLatLon fills lla with latitude and longitude in radians,
                                // hence the conversion below. The locals named latitude and
                                // longitude shadow the fix fields, which stay untouched.
                                CoordinateFormat.utmToLatLon(x, y, z, checked, lla);
                                double latitude = CoordinateFormat.radiansToDegrees(lla[0]);
                                double longitude = CoordinateFormat.radiansToDegrees(lla[1]);
                                // The name is built from the raw typed text. For example, zone 33,
                                // box unchecked, easting 500000 and northing 4649776 gives 33N
                                // 500000E 4649776N.
                                targetName = zoneNumber.getText().toString() + letter + " " + easting.getText().toString() + "E" + " " + northing.getText().toString() + "N";
                                targetLatitude = latitude;
                                targetLongitude = longitude;
                                updateDisplay();
                            } catch (Exception e) {
                                Toast.makeText(TargetCompass.this, getString(R.string.wrong_utm_coordinates), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }

                        case 3: { //MGRS

                            if (mgrsString.getText().length() == 0) {
                                Toast.makeText(TargetCompass.this, getString(R.string.no_mgrs_string), Toast.LENGTH_SHORT).show();
                            }
                            // The warning and the return test the same condition separately, so an
                            // empty string shows the toast and then stops here.
                            if (mgrsString.getText().length() == 0) return;
                            String mgrs = mgrsString.getText().toString();
                            try {
                                // parseLatLon returns latitude at index 0 and longitude at index
                                // 1. The typed MGRS text becomes the target name, and on failure
                                // the exception's own message is shown.
                                double[] latlng = CoordinateFormat.parseLatLon(mgrs);
                                double latitude = latlng[0];
                                double longitude = latlng[1];
                                targetName = mgrs;
                                targetLatitude = latitude;
                                targetLongitude = longitude;
                                updateDisplay();
                            } catch (Exception e) {
                                Toast toast = Toast.makeText(TargetCompass.this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            break;

                        }

                        case 4: { //select point ID

                            String selectedPointID = pointIDSpinner.getSelectedItem().toString();
                            // The first spinner entry is the prompt string, so matching it means
                            // no point was chosen.
                            if (selectedPointID.equals(getString(R.string.select_point_id))) {
                                Toast.makeText(TargetCompass.this, getString(R.string.no_point_id), Toast.LENGTH_SHORT).show();
                            } else {
                                Cursor cursor = pointDatabase.getCoordinateById(selectedPointID);
                                if (cursor.getCount() != 0) {
                                    // targetName is set as soon as a row is found, before its
                                    // coordinates parse. A row whose text cannot be parsed
                                    // therefore changes the name but not the position.
                                    targetName = "Point ID " + selectedPointID;
                                    while (cursor.moveToNext()) {
                                        if (cursor.getString(1) != null) {
                                            String pointTxt = cursor.getString(1);
                                            // Stored points hold "lat,lng" in column 1. If plain
                                            // parsing fails, the parts are run through
                                            // normalizeDigits and parsed again, and a second
                                            // failure is ignored with the target left unchanged.
                                            // Each matching row overwrites the previous one, so
                                            // the last row wins.
                                            String[] splitString = pointTxt.split(",");
                                            try {
                                                double lat = Double.parseDouble(splitString[0]);
                                                double lng = Double.parseDouble(splitString[1]);
                                                targetLatitude = lat;
                                                targetLongitude = lng;
                                                updateDisplay();
                                            } catch (NumberFormatException nfe) {
                                                try {
                                                    double lat = Double.parseDouble(CoordinateFormat.normalizeDigits(splitString[0]));
                                                    double lng = Double.parseDouble(CoordinateFormat.normalizeDigits(splitString[1]));
                                                    targetLatitude = lat;
                                                    targetLongitude = lng;
                                                    updateDisplay();
                                                } catch (NumberFormatException nfe2) {

                                                }
                                            }
                                        }

                                    }
                                }
                                cursor.close();
                            }
                            break;
                        }
                        case 5: { // select point name

                            String selectedPointName = pointNameSpinner.getSelectedItem().toString();
                            if (selectedPointName.equals(getString(R.string.select_point_name))) {
                                Toast.makeText(TargetCompass.this, getString(R.string.no_point_name), Toast.LENGTH_SHORT).show();
                            } else {
                                Cursor cursor = pointDatabase.getCoordinatesByName(selectedPointName);
                                if (cursor.getCount() != 0) {
                                    // Saved points can share a name. Each matching row is parsed
                                    // in turn, and the last one that parses becomes the target.
                                    targetName = selectedPointName;
                                    while (cursor.moveToNext()) {
                                        if (cursor.getString(1) != null) {
                                            String pointTxt = cursor.getString(1);
                                            String[] splitString = pointTxt.split(",");
                                            try {
                                                double lat = Double.parseDouble(splitString[0]);
                                                double lng = Double.parseDouble(splitString[1]);
                                                targetLatitude = lat;
                                                targetLongitude = lng;
                                                updateDisplay();
                                            } catch (NumberFormatException nfe) {
                                                try {
                                                    double lat = Double.parseDouble(CoordinateFormat.normalizeDigits(splitString[0]));
                                                    double lng = Double.parseDouble(CoordinateFormat.normalizeDigits(splitString[1]));
                                                    targetLatitude = lat;
                                                    targetLongitude = lng;
                                                    updateDisplay();
                                                } catch (NumberFormatException nfe2) {

                                                }
                                            }
                                        }

                                    }
                                }
                                cursor.close();
                            }
                            break;
                        }
                        case 6:   { //WKT

                            // An empty entry stops the handler with a toast.
                            if (wktString.getText().length() == 0) {
                                Toast.makeText(TargetCompass.this, getString(R.string.no_wkt_coordinates), Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                return;
                            }
                            wktText = wktString.getText().toString();

                            try {
                                // The entry must be two numbers separated by one space, easting
                                // first, e.g. 500000 4649776. Any other shape throws and ends in
                                // the wrong-format toast.
                                String[] splitString = wktText.split(" ");
                                double easting = Double.parseDouble(splitString[0]);
                                double northing = Double.parseDouble(splitString[1]);
                                String latlng = CoordinateFormat.convertToWgs84(easting, northing);
                                // convertToWgs84 signals failure by returning a string, either "NaN
                                // NaN" or "Error", instead of throwing, so those strings must be
                                // checked before splitting.
                                if (latlng.equals("NaN NaN")) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.wrong_wkt_null), Toast.LENGTH_SHORT).show();
                                } else if (latlng.equals("Error")) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.wrong_crs_code), Toast.LENGTH_SHORT).show();
                                } else {
                                    // The converted string lists longitude before latitude, so
                                    // index 0 is read as lng and index 1 as lat.
                                    splitString = latlng.split(" ");
                                    double lng = Double.parseDouble(splitString[0]);
                                    double lat = Double.parseDouble(splitString[1]);
                                    // Results outside the range, including the exact limits, are
                                    // refused with a toast and do not become the target.
                                    if ((lat <= -90) || (lat >= 90) || (lng <= -180) || (lng >= 180))
                                        Toast.makeText(getApplicationContext(), getString(R.string.area_out_of_range), Toast.LENGTH_SHORT).show();
                                    else {
                                        targetName = wktText;
                                        targetLatitude = lat;
                                        targetLongitude = lng;
                                        updateDisplay();
                                    }
                                }
                            } catch (Exception e) {
                                Context context = getApplicationContext();
                                Toast toast = Toast.makeText(context, getString(R.string.wrong_wkt_format), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            break;
                        }
                    }
                }
            });
            // Cancel only closes the dialog; the target and selectedFormat keep their values.
            builder.setNegativeButton(getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires the views, loads the unit preference and format names, and registers the heading
        // sensor when a compass exists. It can also load the target from the intent's id extra.
        // Location updates start later, when onStart and onResume bind the service.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compass_l);
        locationReceiver=new LocationReceiver();
        billingManager=new BillingManager();

        nameLabel = (TextView) findViewById(R.id.targetName);
        coordinatesLabel = (TextView) findViewById(R.id.targetLocation);
        bearingLabel = (TextView) findViewById(R.id.bearingTarget);
        distanceLabel = (TextView) findViewById(R.id.distanceTarget);
        distanceLabel.setPaintFlags(distanceLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Tapping the underlined distance label opens the units dialog, which rewrites the label
        // through updateDisplay.
        distanceLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnitsDialog();
            }
        });
        targetCompassView = (TargetCompassView) findViewById(R.id.compass_view);
        inputButton = (Button) findViewById(R.id.setTarget);
        inputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTargetInputDialog(); }
        });
        gpsLabel = (TextView) findViewById(R.id.gpsCoordinate);
        accuracyLabel = (TextView) findViewById(R.id.accuracyValue);
        arrivalLabel = (TextView) findViewById(R.id.arrived);
        arrivalLabel.setTextColor(Color.RED);
        accuracyStatusLabel = (TextView) findViewById(R.id.accuracyStatus);
        accuracyStatusLabel.setTextColor(Color.BLUE);
        Resources res = getResources();
        String[] names = res.getStringArray(R.array.coordinate_formats_first);
        // formatNames must be filled before the dialog first opens, because the format spinner's
        // adapter is built from it.
        Collections.addAll(formatNames, names);

        pointDatabase=new DatabaseHelper(this);

        preferences = getSharedPreferences("myPref", MODE_PRIVATE);
        // Units default to metric when no value has been saved yet.
        distanceUnits = preferences.getString("distanceUnitsValue", "metric");

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Without the compass feature, only an explanatory dialog is shown and no sensor is
        // registered, so the needle never receives a heading. Bearing and distance text still
        // update from fixes.
        if (!(getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS))) {
            if (!isFinishing()) {
                AlertDialog.Builder compassAlert = new AlertDialog.Builder(this);
                compassAlert.setTitle(getString(R.string.compass_error_alert_title));
                compassAlert.setMessage(getString(R.string.sensor_not_found_alert_message));
                compassAlert.setPositiveButton(getString(R.string.WebTutorial_dialog_close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = compassAlert.create();
                alert.show();
            }

        } else {
            registerSensors();
        }

        // An id extra preselects a saved point as the target. With no extra, the target stays at
        // 0,0 with the name unknown.
        String pointID=this.getIntent().getStringExtra("id");
        if (pointID!=null) {
            Cursor cursor = pointDatabase.getCoordinateById(pointID);
            if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        if (cursor.getString(1) != null) {
                            String pointTxt = cursor.getString(1);
                            String[] splitString = pointTxt.split(",");
                            try {
                                double lat = Double.parseDouble(splitString[0]);
                                double lng = Double.parseDouble(splitString[1]);
                                targetLatitude = lat;
                                targetLongitude = lng;
                            } catch (NumberFormatException nfe) {
                                try {
                                    double lat = Double.parseDouble(CoordinateFormat.normalizeDigits(splitString[0]));
                                    double lng = Double.parseDouble(CoordinateFormat.normalizeDigits(splitString[1]));
                                    targetLatitude = lat;
                                    targetLongitude = lng;
                                } catch (NumberFormatException nfe2) {

                                }
                            }
                        }
                        // The name from column 10 is read for every row, even one with null
                        // coordinates. A null or empty name falls back to the id text.
                        targetName=cursor.getString(10);
                        if ((targetName==null) || (targetName.equals(""))) {
                            targetName="Point ID: "+pointID;
                        }
                    }
                }
            cursor.close();
            }

        // The labels are filled directly here because updateDisplay first runs only after a fix, a
        // dialog entry or a units change.
        nameLabel.setText(getString(R.string.target)+targetName);
        coordinatesLabel.setText(getString(R.string.location)+CoordinateFormat.formatCoordinate(targetLatitude) + "," + CoordinateFormat.formatCoordinate(targetLongitude));
        gpsLabel.setText(getString(R.string.initial_location));

        // Ads start on a background thread only when MainActivity.autoConnect is false. initAds
        // returns to the UI thread for its view work.
        if (MainActivity.autoConnect==false) {
            new Thread(() -> {
                initAds();
            }).start();
        }

    }

    private void showUnitsDialog() {
        // Shows a single-choice list of units with the current one checked. The stored value
        // "NauticalMile" differs from its display text, so the switch maps any value other than
        // metric or Feet/Mile to the third entry.
        if (!isFinishing()) {
            final String[] units = {"Metric", "Feet/Mile", "Nautical Mile"};
            SharedPreferences.Editor editor = preferences.edit();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.setting_distance_units));
            String idUnit;
            switch (distanceUnits) {
                case "metric":
                    idUnit = units[0];
                    break;
                case "Feet/Mile":
                    idUnit = units[1];
                    break;
                default:
                    idUnit = units[2];
            }
            // indexOf gives the preselected position, e.g. Feet/Mile gives 1 and metric gives 0.
            builder.setSingleChoiceItems(units, java.util.Arrays.asList(units).indexOf(idUnit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Picking an entry closes the list, saves the choice and redraws the distance
                    // at once. Any position outside 0 to 2 returns without saving.
                    switch (which) {
                        case 0: {
                            distanceUnits = "metric";
                            break;
                        }
                        case 1: {
                            distanceUnits = "Feet/Mile";
                            break;
                        }
                        case 2: {
                            distanceUnits = "NauticalMile";
                            break;
                        }
                        default:
                            return;

                    }
                    // apply writes in the background, but distanceUnits is already updated in
                    // memory, so the next updateDisplay uses the new unit immediately.
                    editor.putString("distanceUnitsValue", distanceUnits);
                    editor.apply();
                    updateDisplay();

                }
            });
            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }

    private void registerSensors(){
        // Prefers the rotation vector sensor at 16000 microseconds, about 62.5 events a second.
        // Otherwise it falls back to the orientation sensor, and registers nothing if that is
        // missing too.
        if (ConstellationNames.hasRotationVectorSensor(this)) {
            // sampling period given in microseconds
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
                    16000);
        } else {
           Sensor sensor=sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (sensor==null) return;
            sensorManager.registerListener(this,sensor,SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private void showMessage(String message) {

        if (!isFinishing()) {
            AlertDialog.Builder messageAlert = new AlertDialog.Builder(this);
            messageAlert.setMessage(message);
            messageAlert.setPositiveButton("OK", null);
            AlertDialog alert = messageAlert.create();
            alert.show();
        }
    }

    private boolean hasFineLocationPermission() {
        // Checks only the current grant state; it never triggers a permission request.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Used below API 30. The display width is converted from pixels to dp, e.g. 1080 px at density
     * 2.625 gives 411 dp, and an anchored adaptive banner of that width is requested.
     */
    private AdSize getPhoneAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Used from API 30 on. It starts from the window bounds in pixels and prefers the ad
     * container's width once that is non-zero, i.e. after layout. widthDp holds pixels until the
     * division by density turns it into dp.
     */
    private AdSize getWindowAdSize() {
        WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
        Rect bounds = metrics.getBounds();
        float widthDp = bounds.width();
        float containerWidth = adContainer.getWidth();
        if (containerWidth != 0f) {
            widthDp = containerWidth;
        }
        float density = getResources().getDisplayMetrics().density;
        int adWidth = (int) (widthDp / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void initAds() {
        // Runs on the background thread started in onCreate. Initialization completes
        // asynchronously into onMobileAdsInitialized, while the container lookup and banner
        // creation are posted to the UI thread, since views may only be touched there.
        MobileAds.initialize(this, TargetCompass::onMobileAdsInitialized);

        runOnUiThread(this::bindAdContainer);
    }

    private void bindAdContainer() {
        adContainer = findViewById(R.id.adContainer);
        loadBannerAd();
    }

    private void loadBannerAd() {
        // Creates a fresh banner on every call, picks the sizing path by API level, and loads the
        // banner into the container.
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.admob_adaptive_banner_id));
        AdSize adSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            adSize = getWindowAdSize();
        } else {
            adSize = getPhoneAdSize();
        }
        bannerAd.setAdSize(adSize);
        // Clearing the container first leaves this banner as its only child.
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);
        AdRequest req = new AdRequest.Builder().build();
        bannerAd.loadAd(req);
    }

    // nothing to do once ads initialization completes
    private static void onMobileAdsInitialized(InitializationStatus status) {
    }

    /**
     * Static scratch arrays shared by every instance of this activity and overwritten on each
     * sensor event. rotationVector holds the four-value copy built by updateRotationMatrix.
     */
    private static float[] rotationMatrix = new float[16];
    private static float[] remappedMatrix = new float[16];
    private static float[] orientationAngles = new float[3];
    private static float[] rotationVector = new float[4];
    /**
     * Set once a rotation vector event's values are rejected. From then on, for the rest of the
     * process, every event is cut to four values first.
     */
    private static boolean useFallbackRotation = false;

    private void updateRotationMatrix(float[] eventValues) {
        // Copies only the first four values and drops any extra entries the device adds, so
        // getRotationMatrixFromVector gets a length it accepts. A shorter values array makes
        // arraycopy throw.
        System.arraycopy(eventValues, 0, rotationVector, 0, 4);
        SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector);
    }

    private void updateDisplay() {
        // Recomputes everything that depends on the fix or the target and writes it to the labels.
        // The bearing and distance it stores are what onSensorChanged hands to the compass view.
        findViewById(R.id.layoutId).setVisibility(View.GONE);
        currentLocation.setLatitude(latitude);
        currentLocation.setLongitude(longitude);
        targetLocation.setLatitude(targetLatitude);
        targetLocation.setLongitude(targetLongitude);
        nameLabel.setText(getString(R.string.target)+targetName);
        coordinatesLabel.setText(getString(R.string.location)+CoordinateFormat.formatCoordinate(targetLatitude) + "," + CoordinateFormat.formatCoordinate(targetLongitude));
        // bearingTo returns -180 to 180 degrees. Adding 360 and taking the remainder maps it to 0
        // to 360, e.g. -90 becomes 270 and 45 stays 45.
        bearingToTarget = (currentLocation.bearingTo(targetLocation) + 360) % 360;
        bearingLabel.setText(getString(R.string.bearing) + CoordinateFormat.formatDecimal(bearingToTarget)+" "+CoordinateFormat.bearingToCompass(bearingToTarget));
        distanceToTarget = currentLocation.distanceTo(targetLocation);

        switch (distanceUnits) {
            case "metric": {
                // Above 1000 m the distance is shown in km, e.g. 2500 m as 2.5 km; at or below
                // 1000 m it is shown in metres.
                if (distanceToTarget > 1000) {
                    distanceLabel.setText(getString(R.string.distance) + CoordinateFormat.formatDistance(distanceToTarget / 1000) + " km");
                } else {
                    double dist = distanceToTarget;
                    dist = Math.max(0, dist);
                    distanceLabel.setText(getString(R.string.distance) + CoordinateFormat.formatDistance(dist) + " m");
                }
                break;
            }
            case "Feet/Mile": {
                // Above 1609 m only miles are shown. Above 30 m both appear, e.g. 100 m gives
                // 100/1609.344 ≈ 0.062 mi and 100/0.3048 ≈ 328 ft. At or below 30 m only feet are
                // shown.
                if (distanceToTarget > 1609) {
                    distanceLabel.setText(getString(R.string.distance) + CoordinateFormat.formatDistance(distanceToTarget / 1609.343994140625) + " mi");
                } else {
                    double dist = distanceToTarget;
                    dist = Math.max(0, dist);
                    distanceLabel.setText(getString(R.string.distance) + ((dist > 30) ? (CoordinateFormat.formatDistance(distanceToTarget / 1609.343994140625) + " mi / ") : "") + (CoordinateFormat.formatDistance(dist / 0.30480000376701355)) + " ft");
                }
                break;
            }
            // Always nautical miles of 1852 m, e.g. 926 m shows as 0.5 nm. As the last case it
            // needs no break.
            case "NauticalMile": {
                //1 NM = 1.852 km
                distanceLabel.setText(getString(R.string.distance) + CoordinateFormat.formatDistance(distanceToTarget / 1852) + " nm");


            }
        }
        gpsLabel.setText("GPS Coordinates: "+CoordinateFormat.formatCoordinate(latitude) + "," + CoordinateFormat.formatCoordinate(longitude));
        accuracyLabel.setText(getString(R.string.accuracy) + ": " + CoordinateFormat.formatDistance(accuracy) + " m");


        // Being within the fix accuracy counts as reaching the target area, and this is tested
        // before the 2 m check. With accuracy 5 m and distance 3 m the area is reached; with
        // accuracy 1 m and distance 1.5 m it shows arrived. Before the first fix the accuracy is
        // 0, so the first test cannot pass.
        if (distanceToTarget<accuracy) arrivalLabel.setText(getString(R.string.target_area_reached));
        else if (distanceToTarget<2) arrivalLabel.setText(getString(R.string.arrived));
        else arrivalLabel.setText("");
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Turns each event into an azimuth in degrees, plus a pitch for the rotation vector, and
        // passes them on with the stored bearing and distance. Events from any other sensor type
        // return early.
        int sensorType = event.sensor.getType();

        double azimuth=0;
        double elevation=Double.NaN; //only for rotation vector sensor

        switch (sensorType) {
            case Sensor.TYPE_ROTATION_VECTOR:
                // The first IllegalArgumentException switches to the four-value copy, for this
                // event and every later one.
                if (!useFallbackRotation) {
                    try{
                        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
                    } catch (IllegalArgumentException e) {
                        useFallbackRotation = true;
                        updateRotationMatrix(event.values);
                    }
                }
                else {
                    updateRotationMatrix(event.values);
                }

                // The matrix is remapped for the current display rotation so the azimuth follows
                // the screen's orientation, not the device's natural one. At ROTATION_90, for
                // example, device Y becomes the new X axis and minus X the new Y axis.
                int rotation = getWindowManager()
                        .getDefaultDisplay().getRotation();
                switch (rotation) {
                    case Surface.ROTATION_0: {
                        SensorManager.getOrientation(rotationMatrix, orientationAngles);
                        break;
                    }
                    case Surface.ROTATION_90: {
                        SensorManager.remapCoordinateSystem(rotationMatrix,
                                SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remappedMatrix);
                        SensorManager.getOrientation(remappedMatrix, orientationAngles);
                        break;
                    }
                    case Surface.ROTATION_180: {
                        SensorManager.remapCoordinateSystem(rotationMatrix,
                                SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y,
                                remappedMatrix);
                        SensorManager.getOrientation(remappedMatrix, orientationAngles);
                        break;
                    }
                    case Surface.ROTATION_270: {
                        SensorManager.remapCoordinateSystem(rotationMatrix,
                                SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, remappedMatrix);
                        SensorManager.getOrientation(remappedMatrix, orientationAngles);
                        break;
                    }
                    // An unrecognised rotation value falls back to the unmapped matrix, as for
                    // ROTATION_0.
                    default: {
                        SensorManager.getOrientation(rotationMatrix, orientationAngles);
                        break;
                    }
                }

                // getOrientation gives azimuth in orientationAngles[0] and pitch in [1], both in
                // radians within -pi..pi, so azimuth here can be negative, e.g. -30 degrees rather
                // than 330.
                azimuth = Math.toDegrees(orientationAngles[0]);
                elevation= Math.toDegrees(orientationAngles[1]);
                break;

            case Sensor.TYPE_ORIENTATION: {
                // The orientation sensor already reports azimuth in degrees in values[0], so no
                // matrix work is needed. Elevation stays NaN.
                azimuth = event.values[0];
                break;
            }
            default:
                return;
        }

        // The declination is added and the sum is passed through AngleMath.mod with 360, e.g. 355
        // plus a declination of 10 gives 5.
        if (useDeclination && geomagneticField != null) {
            azimuth=AngleMath.mod((float) (azimuth + geomagneticField.getDeclination()),360f);
        }
        // Listeners are notified first and then the compass view, each receiving the same four
        // values.
        for (Iterator it = compassListeners.iterator(); it.hasNext(); ) {
            LocationBoundsListener compassListener = (LocationBoundsListener) it.next();
            compassListener.onBounds(azimuth, elevation, bearingToTarget,distanceToTarget);
        }
        if (targetCompassView!=null) targetCompassView.onBounds(azimuth, elevation, bearingToTarget, distanceToTarget);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) accuracyStatusLabel.setText(getString(R.string.high_accuracy));
        else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) accuracyStatusLabel.setText(getString(R.string.medium_accuracy));
        else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW) accuracyStatusLabel.setText(getString(R.string.low_accuracy));
        else accuracyStatusLabel.setText(getString(R.string.unreliable_accuracy));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The remove-ads item is visible only while MainActivity.autoConnect is false, the same
        // flag that gates the ads.
        menu.findItem(R.id.removeAds).setVisible(!MainActivity.autoConnect);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes this screen. Remove ads opens the billing dialog only while ads are active.
        // Rate opens the app's store page and reports any failure, such as no app to handle the
        // link, in a toast.
        switch (id) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.removeAds:
                if (MainActivity.autoConnect==false)
                    billingManager.showRemoveAdsDialog();
                else showMessage(getString(R.string.no_removeads_service_menu));
                return true;

            case R.id.rate:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=info.evdeza.yytestgps")));
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.rate_message) + e, Toast.LENGTH_SHORT).show();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        // Connects billing and binds the location service. Binding also happens in onResume, and
        // serviceBound is set only in onServiceConnected.
        super.onStart();
        billingManager.connect(this,false);

        bindService(new Intent(this,LocationUpdatesService.class),serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered before the service is bound, so fixes produced once updates
        // are requested are delivered. The banner resumes only when ads are active.
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, new IntentFilter("info.evdeza.yytestgps.broadcast"));
        bindService(new Intent(this,LocationUpdatesService.class),serviceConnection, Context.BIND_AUTO_CREATE);
        if (MainActivity.autoConnect==false) {
            if (bannerAd!=null) bannerAd.resume();
        }
    }

    @Override
    public void onPause() {
        // Stops fix delivery: the receiver is unregistered and, if bound, the service is unbound
        // and told to stop updates. The service reference is still held after unbindService, so
        // removeLocationUpdates can be called on it. Clearing serviceBound makes the same block in
        // onStop do nothing unless a bind completed in between.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
        if (serviceBound) {
            unbindService(serviceConnection);
            locationService.removeLocationUpdates();
            serviceBound = false;
        }
        if (MainActivity.autoConnect==false) {
            if (bannerAd!=null) bannerAd.pause();
        }
        super.onPause();

    }

    @Override
    public void onStop() {
        // Repeats the teardown from onPause for a bind that completed after it. Unregistering a
        // receiver that is not registered has no effect with LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
        if (serviceBound) {
            unbindService(serviceConnection);
            locationService.removeLocationUpdates();
            serviceBound = false;
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Releases billing, the sensor listener registered in onCreate and the banner, in that
        // order, before the superclass teardown.
        billingManager.disconnect();

        if (sensorManager!=null) sensorManager.unregisterListener(this);
        if (MainActivity.autoConnect==false) {
            if (bannerAd!=null) bannerAd.destroy();
        }
        super.onDestroy();
    }
}
