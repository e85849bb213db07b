package info.evdeza.yytestgps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.OnNmeaMessageListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cts.CRSFactory;
import ads.AdLoaderHolder;
import app.geo.CoordinateFormat;
import app.geo.NmeaDate;
import app.geo.NativeAdExitDialog;
import app.geo.NativeAdDialog;
import app.geo.BillingManager;
import app.geo.DatabaseHelper;
import gnss.ConstellationNames;

/**
 * Main screen. Static fields hold user settings that other screens read. Each dialog updates the
 * static field first, then writes the same value to the preferences, then refreshes the labels.
 */
public class MainActivity extends AppCompatActivity
        implements SensorEventListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Default CRS. Picker item 0 restores this same code.
     */
    public static String crsCode = "EPSG:4326";
    public static int distanceUnits;
    public static int incrementNumber;
    public static int azimuthFormat;
    public static boolean crsListEnabled;
    public static boolean wktEnabled;
    public static boolean distanceCenterEnabled;
    public static boolean isRadius;
    public static String namePrefix;
    private static boolean centerEnabled;
    public static int latLongFormat;
    public static boolean useNad27;
    public static boolean askDataName;
    /**
     * A 16-element buffer is the 4x4 form that SensorManager.getRotationMatrix and
     * remapCoordinateSystem accept. The buffers are static, so every instance shares them.
     */
    private static float[] rotationMatrix = new float[16];
    private static float[] remappedRotationMatrix = new float[16];
    /**
     * Receives azimuth, pitch and roll in radians, in the order SensorManager.getOrientation
     * writes them.
     */
    private static float[] orientationAngles = new float[3];
    /**
     * A rotation-vector quaternion has four components: w, x, y and z.
     */
    private static float[] rotationQuaternion = new float[4];
    private LocationBroadcastReceiver locationReceiver;
    double accuracy;
    private GpsStatus gpsStatus;
    SharedPreferences prefs;
    private GnssStatus.Callback gnssStatusCallback;
    DatabaseHelper database;
    private SensorManager sensorManager;
    double declination;
    TextView labelView;
    TextView accuracyLabel2;
    private NativeAdExitDialog exitDialog;
    private GpsStateReceiver gpsStateReceiver;
    CRSFactory crsFactory;
    private ActivityHelper activityHelper;
    private AdLoaderHolder adLoader;
    NativeAd nativeAd;
    NativeAdDialog adDialog;
    OnNmeaMessageListener onNmeaMessageListener;
    GpsStatus.NmeaListener gpsStatusNmeaListener;
    BillingManager billingManager;
    double altitude;
    double latitude2;
    double bearing;
    String decimalText;
    double speedValue;
    String imagePathSecond;
    double bearingDeg;
    private LocationUpdatesService locationService = null;
    /**
     * Starts true for each new instance.
     */
    boolean firstFix = true;
    private final int locationRequestCode;
    boolean compassEnabled;
    int speedUnits;
    boolean calibrateCompassEnabled;
    Location previousLocation;
    String targetName;
    String lastLabel;
    boolean previousNorthTrueEnabled;
    private final AtomicBoolean adsInitialized;
    double targetLatitude;
    double targetLongitude;

    /**
     * Item indices follow the order of R.array.crs. 0 resets to EPSG:4326, 1 opens the CRS list, 2
     * and 3 open the CRS and WKT dialogs, and 4 shows an info message. Any other index does
     * nothing.
     */
    private void showCrsPicker() {
        if (!isFinishing()) {
            String[] crsOptions = getResources().getStringArray(R.array.crs);
            SharedPreferences.Editor editor = this.prefs.edit();
            AlertDialog.Builder dialogAlert1 = new AlertDialog.Builder(this);
            dialogAlert1.setTitle(getString(R.string.ListCRS));
            dialogAlert1.setItems(crsOptions, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog_1, int which) {

                    AlertDialog.Builder dialogAlert;
                    dialog_1.dismiss();

                    if (which == 0) {

                        crsCode = "EPSG:4326";
                        editor.putString("CRSValue", "EPSG:4326");
                        // Clears the custom-WKT flag so the EPSG code becomes the definition in
                        // effect. The editor shows the stored WKT only while this flag is set.
                        wktEnabled = false;
                        editor.putBoolean("isWKTValue", false);

                        // apply() writes in the background, so the static fields, not the
                        // preferences, are what the refresh reads right away.
                        editor.apply();
                        Toast.makeText(MainActivity.this, getString(R.string.CRSSet) + crsCode + " (" + CoordinateFormat.getCrsName(crsCode) + ")", Toast.LENGTH_SHORT).show();
                        runRefreshLabels(MainActivity.this);


                        return;

                    }

                    if (which == 1) {
                        // When the list is not enabled, the user must confirm before the list
                        // screen opens.
                        if (crsListEnabled) {
                            Intent intent=new Intent(MainActivity.this,ListCRSActivity.class);
                            startActivity(intent);
                        }

                        else {
                            if (!isFinishing()) {
                                dialogAlert = new AlertDialog.Builder(MainActivity.this);
                                dialogAlert.setTitle(getString(R.string.PopularCRS));
                                dialogAlert.setMessage(getString(R.string.not_populated_message));
                                dialogAlert.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(MainActivity.this, ListCRSActivity.class);
                                startActivity(intent);
                            }
                        });

                        dialogAlert.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });
                        dialogAlert.create().show();
                    }}

                        return;
                    }


                    // Index 2 goes to the CRS dialog and index 3 to the WKT dialog. Only index 4
                    // falls through to the shared show() below, and only if the activity is not
                    // finishing.
                    if (which != 2) {

                        if (which == 3) {
                            runWktDialog(MainActivity.this);
                            return;
                        } else if (which != 4 || isFinishing()) {
                            return;
                        }
                        dialogAlert = new AlertDialog.Builder(MainActivity.this);
                        dialogAlert.setTitle(getString(R.string.ListCRS));
                        dialogAlert.setMessage(getString(R.string.fetch_crs_message));
                        dialogAlert.setPositiveButton(getString(R.string.okCap), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog_1, int which) {
                                dialog_1.dismiss();

                            }
                        });
                    } else {
                        MainActivity.this.showCrsDialog();
                        return;

                    }
                    // Reached only for index 4, so this shows just the fetch-CRS message.
                    dialogAlert.create().show();

                }
            });
            dialogAlert1.create().show();
        }
    }


    private void showInfoDialog() {
        if (!isFinishing()) {
            android.app.AlertDialog.Builder build = new android.app.AlertDialog.Builder(this).setMessage(getString(R.string.help_info)).setPositiveButton(getString(R.string.okCap), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            build.show();
        }
    }

    /**
     * The editor starts with the custom WKT when one is active, otherwise with the WKT for the
     * current code. Closing with the positive button discards any edit.
     */
    private void showWktEditor() {
        if (!isFinishing()) {
            SharedPreferences.Editor editor = this.prefs.edit();
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_wkt, null);
            builder2.setView(dialogView);
            builder2.setTitle("Create / Edit WKT");

            final EditText input = (EditText) dialogView.findViewById(R.id.wktInput);
            input.setText(wktEnabled ? wktDefinition : CoordinateFormat.getWkt(crsCode));

            builder2.setPositiveButton(getString(R.string.ButtonCloseCaption), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder2.setNeutralButton("Save & Set as CRS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which2) {
                    dialog.dismiss();
                    String msg;
                    Context context;
                    // Empty input saves nothing and only shows a toast.
                    if (input.getText().length() == 0) {
                        context = MainActivity.this;

                        msg = context.getString(R.string.enter_valid_wkt);
                    } else {

                        String test = input.getText().toString();
                        // Invalid WKT saves nothing and opens a prompt instead of the success
                        // toast.
                        if (!CoordinateFormat.isValidWkt(test)) {
                            runOpenPrompt(MainActivity.this);
                            return;
                        }
                        // The in-memory value and flag are set before apply() and the refresh, so
                        // the labels use the new WKT at once.
                        wktDefinition = test;
                        editor.putString("WKTValue", test);
                        wktEnabled = true;
                        editor.putBoolean("isWKTValue", true);
                        editor.apply();
                        runRefreshLabels(MainActivity.this);
                        context = MainActivity.this;

                        msg = context.getString(R.string.CRSSet) + "Custom WKT";
                    }
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                }
            });

            builder2.show();
        }
    }

    /**
     * Only satellite-status updates are used. Each update feeds both the status routine and the
     * sky view. First-fix, start and stop events are ignored.
     */
    private void createGnssCallback() {
        gnssStatusCallback = new GnssStatus.Callback() {
            public void onFirstFix(int ttffms) {
            }

            public void onSatelliteStatusChanged(GnssStatus status) {
                runGnssStatusUpdate(MainActivity.this, status);
                getGpsSkyView(MainActivity.this).setGnssStatus(status);
            }

            public void onStarted() {
            }

            public void onStopped() {
            }
        };
    }

    /**
     * Indices follow R.array.arrayPlus. An index outside 0–6 is ignored after the dialog closes.
     */
    private void showMainMenu() {
        if (!isFinishing()) {
            String[] items = getResources().getStringArray(R.array.arrayPlus);
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setTitle(getString(R.string.PrefMenu));
            builder2.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch (which) {
                        case 0:
                            runPendingUpdate(MainActivity.this);
                            break;
                        case 1:
                            runStartGps(MainActivity.this);
                            break;
                        case 2:
                            runTextPrompt(MainActivity.this);
                            break;
                        case 3:
                            runResetState(MainActivity.this);
                            break;
                        case 4:
                            runToggleFlag(MainActivity.this);
                            break;
                        case 5:
                            runSessionReset(MainActivity.this);
                            break;
                        case 6:
                            runSensorReset(MainActivity.this);
                            break;
                    }
                }
            });



            AlertDialog alert = builder2.create();

            alert.show();

        }
    }

    /**
     * Legacy listener, which takes the timestamp first and the sentence second. The labels stay
     * hidden until a sentence parses to a non-null result, and sentences that return null leave
     * the label text unchanged.
     */
    private void createNmeaListener() {
        gpsStatusNmeaListener = new GpsStatus.NmeaListener() {
            public void onNmeaReceived(long l, String s) {
                NmeaDate sds = ConstellationNames.parse(s);
                if (sds != null) {
                    labelView.setVisibility(View.VISIBLE);
                    accuracyLabel2.setVisibility(View.VISIBLE);
                    // Shown as first/second/third, separated by slashes.
                    accuracyLabel2.setText(sds.getFirst() + "/" + sds.getSecond() + "/" + sds.getThird());
                }


            }
        };
    }

    /**
     * Indices 0–5 match the unit names here and are stored as-is under "distanceUnitsNewValue".
     */
    private void showDistanceUnitsDialog() {
        if (!isFinishing()) {
            int distanceUnitsNew;
            SharedPreferences.Editor editor = this.prefs.edit();
            String[] distanceUnitsArray = {"Meter", "Kilometer", "Miles", "Nautical Miles", "Yard", "Feet"};
            AlertDialog.Builder isDistanceUnitsDialog = new AlertDialog.Builder(this);
            isDistanceUnitsDialog.setTitle(getString(R.string.DistanceUnit));
            int i = distanceUnits;
            if (i == 0) {
                distanceUnitsNew = 0;
            } else if (i == 1) {
                distanceUnitsNew = 1;
            } else if (i == 2) {
                distanceUnitsNew = 2;
            } else if (i == 3) {
                distanceUnitsNew = 3;
            } else if (i == 4) {
                distanceUnitsNew = 4;
            } else {
                // Any stored value outside 0–4, including negatives, preselects Feet.
                distanceUnitsNew = 5;
            }
            isDistanceUnitsDialog.setSingleChoiceItems(distanceUnitsArray, distanceUnitsNew, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (which == 0) {
                        MainActivity.distanceUnits = 0;
                        editor.putInt("distanceUnitsNewValue", 0);
                    } else if (which == 1) {
                        MainActivity.distanceUnits = 1;
                        editor.putInt("distanceUnitsNewValue", 1);
                    } else if (which == 2) {
                        MainActivity.distanceUnits = 2;
                        editor.putInt("distanceUnitsNewValue", 2);
                    } else if (which == 3) {
                        MainActivity.distanceUnits = 3;
                        editor.putInt("distanceUnitsNewValue", 3);
                    } else if (which == 4) {
                        MainActivity.distanceUnits = 4;
                        editor.putInt("distanceUnitsNewValue", 4);
                    } else if (which == 5) {
                        MainActivity.distanceUnits = 5;
                        editor.putInt("distanceUnitsNewValue", 5);
                    } else {
                        // An index outside 0–5 leaves both the setting and the preferences
                        // untouched.
                        return;
                    }

                    editor.apply();
                    runRefreshLabels(MainActivity.this);
                }
            });
            AlertDialog alert = isDistanceUnitsDialog.create();
            // Tapping outside dismisses the dialog without changing the setting.
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }

    /**
     * Same handling as the legacy NMEA listener. This newer interface passes the sentence first
     * and the timestamp second.
     */
    private void createNmeaMessageListener() {
        onNmeaMessageListener = new OnNmeaMessageListener() {
            public void onNmeaMessage(String nmea, long timestamp) {
                NmeaDate sds = ConstellationNames.parse(nmea);
                if (sds != null) {
                    labelView.setVisibility(View.VISIBLE);
                    accuracyLabel2.setVisibility(View.VISIBLE);
                    accuracyLabel2.setText(sds.getFirst() + "/" + sds.getSecond() + "/" + sds.getThird());
                }
            }
        };
    }

    /**
     * The compassEnabled field holds the elevation choice stored under "isElevationMetricValue".
     * Index 0 sets it to true and index 1 to false.
     */
    private void showElevationUnitsDialog() {
        if (!isFinishing()) {
            String[] elevationUnits = getResources().getStringArray(R.array.arrayElevationUnits);
            SharedPreferences.Editor editor = this.prefs.edit();
            AlertDialog.Builder isElevationMetricDialog = new AlertDialog.Builder(this);
            isElevationMetricDialog.setTitle(getString(R.string.ElevationUnit));
            isElevationMetricDialog.setSingleChoiceItems(elevationUnits, !this.compassEnabled ? 1 : 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (which == 0) {
                        MainActivity.this.compassEnabled = true;
                        editor.putBoolean("isElevationMetricValue", true);
                    } else if (which == 1) {
                        MainActivity.this.compassEnabled = false;
                        editor.putBoolean("isElevationMetricValue", false);
                    } else {
                        return;
                    }
                    editor.apply();
                    runRefreshLabels(MainActivity.this);
                }
            });
            AlertDialog alert = isElevationMetricDialog.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }

    // Prefers the rotation vector sensor and falls back to the orientation sensor.
    private void registerOrientationSensor() {
        Sensor defaultSensor;
        int samplingPeriod;
        if (ConstellationNames.hasRotationVectorSensor(this)) {
            defaultSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            // The period is in microseconds: 16000 µs is 16 ms, about 62.5 updates per second.
            samplingPeriod = 16000;
        } else {
            defaultSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            // Without an orientation sensor, no listener is registered and no orientation events
            // arrive.
            if (defaultSensor == null) {
                return;
            }
            // With this sensor, a SensorManager delay constant is passed instead of a period in
            // microseconds.
            samplingPeriod = SensorManager.SENSOR_DELAY_GAME;
        }
        this.sensorManager.registerListener(this, defaultSensor, samplingPeriod);
    }

    /**
     * Indices follow R.array.arrayExport. Cases 0–2 request an export file named timestamp plus
     * extension. The codes 114, 115 and 116 tell KML, CSV and GPX apart when the result comes
     * back.
     */
    private void showExportMenu() {
        if (!isFinishing()) {
            String[] exportOptions = getResources().getStringArray(R.array.arrayExport);
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setTitle(getString(R.string.Export));
            builder2.setItems(exportOptions, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch (which) {
                        case 0:
                            runCreateExportFile(MainActivity.this, CoordinateFormat.getTimestamp() + ".kml", 114);
                            break;
                        case 1:
                            runCreateExportFile(MainActivity.this, CoordinateFormat.getTimestamp() + ".csv", 115);
                            break;
                        case 2:
                            runCreateExportFile(MainActivity.this, CoordinateFormat.getTimestamp() + ".gpx", 116);
                            break;
                        case 3:
                            runDataExport(MainActivity.this);
                            break;
                        case 4:
                            Cursor cursor = MainActivity.this.database.getAllPoints();
                            // With no saved points, nothing is shared and no message is shown.
                            if (cursor.getCount() != 0) {
                                StringBuffer buffer = new StringBuffer();
                                while (cursor.moveToNext()) {
                                    buffer.append("ID: " + cursor.getString(0) + "\n");
                                    buffer.append("LatLong: " + cursor.getString(1) + "\n");
                                    buffer.append("UTM: " + cursor.getString(2) + "\n");
                                    buffer.append("MGRS: " + cursor.getString(3) + "\n");
                                    // Column 9 is labelled with the CRS selected at share time,
                                    // which may differ from the CRS in use when the point was
                                    // saved.
                                    buffer.append(crsCode + ": " + cursor.getString(9) + "\n");
                                    buffer.append("Altitude: " + cursor.getString(4) + "\n");
                                    buffer.append("Accuracy: " + cursor.getString(5) + "\n");
                                    // Column 6 is written without a label.
                                    buffer.append(cursor.getString(6) + "\n");
                                    buffer.append("Note: " + cursor.getString(7) + "\n\n");
                                }
                                Intent intent = new Intent("android.intent.action.SEND");
                                intent.setType("text/plain");
                                intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.share_subject));
                                intent.putExtra("android.intent.extra.TEXT", buffer.toString());
                                Context context = MainActivity.this;
                                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
                            }
                            break;
                        case 5:
                            if (!isFinishing()) {
                                AlertDialog.Builder dialogAlert = new AlertDialog.Builder(MainActivity.this);
                                dialogAlert.setTitle(getString(R.string.Export));
                                dialogAlert.setMessage(getString(R.string.export_info));
                                dialogAlert.setPositiveButton(getString(R.string.okCap), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dialogAlert.create().show();
                            }
                            break;
                    }
                }
            });
            builder2.create().show();
        }
    }

    // Adds a missing permission to the list; returns false when no rationale should be shown for it.
    private boolean addPermissionIfNeeded(List list, String permission) {
        // A permission that is already granted is not added and returns true.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            list.add(permission);
            // This is also false for a permission never requested before, so a false result alone
            // does not mean a prior denial.
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stored values other than 0 or 1 preselect index 2.
     */
    private void showLatLongFormatDialog() {
        if (!isFinishing()) {
            String[] formats = getResources().getStringArray(R.array.arrayLatLongFormat);
            SharedPreferences.Editor editor = this.prefs.edit();
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setTitle(getString(R.string.DisplayFormat));
            int format = latLongFormat;
            int formatIndex;
            if (format == 0) {
                formatIndex = 0;
            } else if (format != 1) {
                formatIndex = 2;
            } else {
                formatIndex = 1;
            }
            builder2.setSingleChoiceItems(formats, formatIndex, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (which == 0) {
                        MainActivity.latLongFormat = 0;
                        editor.putInt("isLatLongDisplayFormatValue", 0);
                    } else if (which == 1) {
                        MainActivity.latLongFormat = 1;
                        editor.putInt("isLatLongDisplayFormatValue", 1);
                    } else if (which == 2) {
                        MainActivity.latLongFormat = 2;
                        editor.putInt("isLatLongDisplayFormatValue", 2);
                    } else {
                        return;
                    }
                    editor.apply();
                    runRefreshLabels(MainActivity.this);
                }
            });
            AlertDialog alert = builder2.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }

    /**
     * The isFinishing() guard avoids attaching a dialog to a closing window, which can throw a
     * BadTokenException.
     */
    private void showMessage(String message) {
        if (!isFinishing()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(message);
            dialog.setPositiveButton("OK", null);
            dialog.create().show();
        }
    }

    /**
     * The listener runs only for OK. Cancel just closes the dialog.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(getString(R.string.okCap), listener)
                    .setNegativeButton(getString(R.string.Cancel), null).create().show();
        }
    }

    /**
     * Yes sets the counter to 0 in memory and in "currentIncrementNumberValue". No leaves it
     * unchanged.
     */
    private void showResetIncrementDialog() {
        if (!isFinishing()) {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setTitle(getString(R.string.ResetIncrement));
            builder2.setMessage(getString(R.string.reset_increment_message));
            builder2.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MainActivity.incrementNumber = 0;
                    SharedPreferences.Editor editor = MainActivity.this.prefs.edit();
                    editor.putInt("currentIncrementNumberValue", MainActivity.incrementNumber);
                    editor.apply();
                }
            });
            builder2.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder2.create().show();
        }
    }

    /**
     * Stored speed units outside 0–2 preselect index 3.
     */
    private void showSpeedUnitsDialog() {
        if (!isFinishing()) {
            int speedIndex;
            String[] speedUnitsArray = getResources().getStringArray(R.array.arraySpeedUnits);
            SharedPreferences.Editor editor = this.prefs.edit();
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setTitle(getString(R.string.speedUnit));

            if (speedUnits == 0) {
                speedIndex = 0;
            } else if (speedUnits == 1) {
                speedIndex = 1;
            } else if (speedUnits == 2) {
                speedIndex = 2;
            } else {
                speedIndex = 3;
            }

            builder2.setSingleChoiceItems(speedUnitsArray, speedIndex, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    if (which == 0) {
                        MainActivity.this.speedUnits = 0;
                        editor.putInt("isSpeedUnitsValue", 0);
                    } else if (which == 1) {
                        MainActivity.this.speedUnits = 1;
                        editor.putInt("isSpeedUnitsValue", 1);
                    } else if (which == 2) {
                        MainActivity.this.speedUnits = 2;
                        editor.putInt("isSpeedUnitsValue", 2);
                    } else if (which == 3) {
                        MainActivity.this.speedUnits = 3;
                        editor.putInt("isSpeedUnitsValue", 3);
                    } else {
                        // Any index outside 0–3 leaves the setting and the preferences untouched.
                        return;
                    }
                    editor.apply();
                    runRefreshLabels(MainActivity.this);
                }
            });

            AlertDialog alert = builder2.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }

    static AdLoaderHolder getGpsHelper(MainActivity activity) {
        return activity.adLoader;
    }

    private boolean hasFineLocationPermission() {
        // 0 is PackageManager.PERMISSION_GRANTED. Only fine location is checked, not coarse.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            return true;
        }
        return false;
    }

    /**
     * Values are stored under "targetAzimuthDisplayFormatValue": 0 for decimal degrees, 1 for DM.m
     * and 2 for DMS.
     */
    private void showAzimuthFormatDialog() {
        if (!isFinishing()) {
            int azimuthNewValue;
            String[] distanceUnitsArray = {"Decimal Degrees", "DM.m", "DMS"};
            SharedPreferences.Editor editor = this.prefs.edit();
            AlertDialog.Builder isDistanceUnitsDialog = new AlertDialog.Builder(this);
            isDistanceUnitsDialog.setTitle(getString(R.string.DisplayFormat));
            if (azimuthFormat == 0) {
                azimuthNewValue = 0;
            } else if (azimuthFormat != 1) {
                // Any stored value other than 0 or 1 preselects DMS.
                azimuthNewValue = 2;
            } else {
                azimuthNewValue = 1;
            }
            isDistanceUnitsDialog.setSingleChoiceItems(distanceUnitsArray, azimuthNewValue, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (which == 0) {
                        MainActivity.azimuthFormat = 0;
                        editor.putInt("targetAzimuthDisplayFormatValue", 0);
                    } else if (which == 1) {

                        MainActivity.azimuthFormat = 1;
                        editor.putInt("targetAzimuthDisplayFormatValue", 1);
                    } else if (which == 2) {
                        MainActivity.azimuthFormat = 2;
                        editor.putInt("targetAzimuthDisplayFormatValue", 2);
                    } else {
                        return;
                    }

                    editor.apply();
                    runRefreshLabels(MainActivity.this);
                }
            });
            AlertDialog alert1 = isDistanceUnitsDialog.create();
            alert1.setCanceledOnTouchOutside(true);
            alert1.show();
        }
    }

    static GpsStatus getGpsStatus(MainActivity activity) {
        return activity.gpsStatus;
    }

}
