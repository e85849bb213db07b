package info.evdeza.yytestgps;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.GeomagneticField;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cts.CRSFactory;
import org.cts.registry.EPSGRegistry;
import org.cts.registry.RegistryManager;
import utils.AppUtils;
import app.geo.BillingManager;
import app.geo.DatabaseHelper;
import app.geo.NativeAdExitDialog;

/**
 * The main activity or the first activity to open for this app.
 */
public class MainActivity extends AppCompatActivity implements SensorEventListener,
        NavigationView.OnNavigationItemSelectedListener {

    private LocationBroadcastReceiver locationReceiver;
    private GpsStateReceiver sensorReceiver;

    private boolean serviceBound = false;
    boolean firstFix = true;
    private LocationListener locationListener = new GpsLocationListener();
    String lastNmeaSentence;
    DatabaseHelper database;

    boolean gpsReady = false;
    String defaultImagePath;
    String imagePathSecond;

    public static String crsCode = "EPSG:4326";
    public static int areaUnits = 0;
    public static int distanceUnits = 0;
    public static String noProjectName = "no_project";
    public static boolean autoIncrement = false;
    public static int incrementNumber = 0;
    public static boolean crsListEnabled = false;
    public static boolean wktEnabled = false;
    public static String timeFormat = "Default";
    public static boolean filterEnabled = false;
    public static int watermarkTextMode = 0;
    public static boolean showUtmBandLetter = true;
    public static boolean useNad27 = false;
    public static int latLongFormat = 0;
    public static String watermarkTextColor = "255,255,0,0";
    public static int watermarkTextPosition = 0;
    public static boolean requestingPermission = false;
    public static boolean askDataName = false;
    public static String namePrefix;

    NativeAd nativeAd;
    SharedPreferences defaultPrefs;

    private GeomagneticField geomagneticField;
    private SensorManager sensorManager;
    double declination;
    double azimuth;

    String lastLabel;
    String targetName;
    TextView labelView;
    double targetLatitude;
    double targetLongitude;

    double accuracy;
    double bearing;

    boolean trackingActive;
    boolean gpsEnabled;
    boolean dialogShown;

    TextView decimalView;
    TextView latLonView;
    TextView longitudeLabel;
    TextView statusView;
    TextView crsLabel;
    TextView crsValueView;
    TextView coordsTransformView;
    TextView crsView;
    TextView detailView;
    TextView altitudeView;
    TextView altitudeView2;
    TextView detailLabel;
    TextView infoText;

    TextView bearingTextView;
    TextView elevationView;
    ImageView arrowImage;
    ImageView expandScrollIcon;

    Button startButton;
    Button gpsButton;

    TextView latitudeLabel;
    TextView altitudeLabel;
    TextView accuracyLabel2;
    TextView pointLabel;
    TextView accuracyLabel;
    TextView altitudeSummaryView;
    TextView accuracyView;
    TextView gridRefView;
    TextView bearingLabel;
    TextView headingLabel;
    String utmText;
    TextView accuracyLink;

    FloatingActionButton fabExport;
    FloatingActionButton fabCamera;
    FloatingActionButton fabList;
    FloatingActionButton fabMap;
    FloatingActionButton fabLocate;
    NativeAdExitDialog dialog;
    int speedUnits = 0;
    String lastInputText;
    String accuracyText;
    boolean compassEnabled;
    boolean alwaysScreenOn;
    boolean compassReady;
    boolean defaultGpsReading;

    SharedPreferences prefs;

    private final int requestCode;
    String mgrsText;

    NavigationView navigationView;

    private final AtomicBoolean busyFlag;
    private CrsTransformCache billingClient;
    private BillingManager billing;
    private GpsSkyView gpsSkyView;

    CRSFactory crsFactory;

    /** Receives location updates broadcast with the current fix. */
    private class LocationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The fix arrives as a Location extra under this key; broadcasts without it are
            // ignored and the last fix stays on screen.
            Location location = (Location) intent.getParcelableExtra("info.evdeza.yytestgps.location");
            if (location != null) {
                MainActivity.this.latitude = location.getLatitude();
                MainActivity.this.longitude = location.getLongitude();
                MainActivity.this.altitude = location.getAltitude();
                MainActivity.this.accuracy = location.getAccuracy();
                MainActivity.this.bearing = location.getBearing();
                MainActivity.this.speed = location.getSpeed();
                // All six fields are assigned before this call so the views are drawn from one
                // consistent fix rather than a mix of old and new values.
                MainActivity.updateLocationViews(MainActivity.this);
                // These two views are hidden on every fix, and nothing in this receiver shows them
                // again.
                MainActivity.this.findViewById(2131296644).setVisibility(View.GONE);
                MainActivity.this.findViewById(2131296645).setVisibility(View.GONE);
            }
        }
    }

    private class GpsStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // While the status panel is hidden, the panel is cleared and kept gone instead of
            // refreshed, and only if it exists.
            if (!MainActivity.statusHidden) {
                MainActivity activity = MainActivity.this;
                if (activity.isActive) {
                    MainActivity.refreshStatus(activity);
                } else {
                    // Refresh once the activity becomes active again
                    activity.refreshPending = true;
                }
            } else if (MainActivity.getStatusPanel(MainActivity.this) != null) {
                MainActivity.getStatusPanel(MainActivity.this).clear();
                MainActivity.getStatusPanel(MainActivity.this).setVisibility(View.GONE);
            }
        }
    }

    /**
     * This method is called when this activity is first created.
     *
     * @param savedInstanceState saved state bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);

        navigationView = findViewById(R.id.navigationDrawerID);
        navigationView.bringToFront();
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }

        locationReceiver = new LocationBroadcastReceiver();
        sensorReceiver = new GpsStateReceiver();

        billing = new BillingManager();
        crsFactory = new CRSFactory();
        RegistryManager registryManager = crsFactory.getRegistryManager();
        // Registering the EPSG registry lets the factory resolve "EPSG:<code>" strings such as the
        // default crsCode.
        registryManager.addRegistry(new EPSGRegistry());

        prefs = getSharedPreferences("myPref", MODE_PRIVATE);
        // The stored flag picks which of the two layouts is visible; exactly one is shown at a
        // time.
        trackingActive = prefs.getBoolean("isSimpleViewValue", false);

        if (!trackingActive) {
            findViewById(R.id.normalLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.simpleLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.normalLayout).setVisibility(View.GONE);
            findViewById(R.id.simpleLayout).setVisibility(View.VISIBLE);
        }

        // The permission request does not block, so the rest of onCreate runs whether or not it is
        // granted yet.
        if (!hasFineLocationPermission()) {
            // Ask location permission when activity created
            checkLocationPermission();
        }

        // This is a separate preferences file from prefs; its "done" key decides whether
        // convertNoDataProjects runs below.
        defaultPrefs = getSharedPreferences("convert_old_data_without_project",MODE_PRIVATE);

        /* initialize all ui views */
        latLonView = findViewById(R.id.latLongLink);
        // Underlined text marks views that respond to clicks.
        latLonView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        longitudeLabel = findViewById(R.id.longitude);
        longitudeLabel.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        decimalView = findViewById(R.id.degreeDecimalLink);
        statusView = findViewById(R.id.gpsStatus2);
        statusView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        crsLabel = findViewById(R.id.crsLabel);
        crsLabel.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        crsValueView =  findViewById(R.id.crsLink);
        pointLabel =  findViewById(R.id.pointLabel);
        headingLabel =  findViewById(R.id.headingLabel);
        latitudeLabel =  findViewById(R.id.latitude2);
        coordsTransformView = findViewById(R.id.crsDataLabel);
        coordsTransformView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        crsView = findViewById(R.id.crsDataText);
        crsView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        detailView = findViewById(R.id.gpsDetailLink);
        detailView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        altitudeView = findViewById(R.id.gpsDetailLink2);
        altitudeView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        altitudeSummaryView = findViewById(R.id.latitudeLabel);
        altitudeLabel =  findViewById(R.id.altitudeLabel);
        accuracyView =  findViewById(R.id.accuracyLabel2);
        accuracyLabel =  findViewById(R.id.accuracyLabel);
        bearingLabel = findViewById(R.id.trueNorthLabel);
        bearingLabel.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        detailLabel = findViewById(R.id.gpsStatusDetails);
        altitudeView2 =  findViewById(R.id.gpsInformationView);
        // A scrolling movement method lets this text view scroll its own content without a
        // ScrollView.
        altitudeView2.setMovementMethod(new ScrollingMovementMethod());
        gridRefView =  findViewById(R.id.gridRefLabel);
        infoText = findViewById(R.id.declinationInfo);
        bearingTextView = findViewById(R.id.trueNorthMessage);
        bearingTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        bearingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runSensorSetup(MainActivity.this);
            }
        });
        accuracyLink =  findViewById(R.id.fixAccuracyLink);
        accuracyLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        accuracyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runSessionReset(MainActivity.this);
            }
        });
        elevationView = findViewById(R.id.elevationInformation);
        elevationView.setTextColor(Color.BLUE);
        arrowImage = (ImageView) findViewById(R.id.gpsIcon);
        expandScrollIcon = (ImageView) findViewById(R.id.gpsIcon2);
        fabExport = (FloatingActionButton) findViewById(R.id.fab_export);
        fabCamera = (FloatingActionButton) findViewById(R.id.fab_camera);
        fabList = (FloatingActionButton) findViewById(R.id.fab_list);
        fabMap = (FloatingActionButton) findViewById(R.id.fab_map);
        fabLocate = (FloatingActionButton) findViewById(R.id.fab_locatePointCamera);
        startButton = (Button) findViewById(R.id.simpleStartGpsButton);
        gpsButton = (Button) findViewById(R.id.simpleNewFixButton);
        gpsButton.setVisibility(View.GONE);
        database = new DatabaseHelper(this);
        labelView = (TextView) findViewById(R.id.labelTextView);
        accuracyLabel2 = (TextView) findViewById(R.id.simplelatitudeHeader);
        labelView.setVisibility(View.GONE);
        accuracyLabel2.setVisibility(View.GONE);
        gpsSkyView = (GpsSkyView) findViewById(R.id.gps_sky_view);

        /* get reference to sensor manager */
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        compassEnabled = prefs.getBoolean("isElevationMetricValue", true);

        // Every setting below is read on each creation and overwrites the static defaults, so
        // those defaults apply only when no value is stored.
        latLongFormat = prefs.getInt("isLatLongDisplayFormatValue", 0);
        showUtmBandLetter = prefs.getBoolean("isUTMBandLetterValue", true);
        crsCode = prefs.getString("CRSValue", "EPSG:4326");
        crsListEnabled = prefs.getBoolean("isCRSLoadedValue", false);
        defaultGpsReading = prefs.getBoolean("isDefaultGPSReadingValue", true);
        noProjectName = prefs.getString("currentActiveProjectValue", "no_project");

        String NAD27 = "UTM NAD27";
        String WGS84 = "UTM WGS84";
        // This flag only chooses the UTM label text here; both views show the same label.
        useNad27 = prefs.getBoolean("isNADValue", false);
        if (useNad27) {
            crsLabel.setText(NAD27);
            crsValueView.setText(NAD27);
        } else {
            crsLabel.setText(WGS84);
            crsValueView.setText(WGS84);
        }

        // The default WKT describes geographic WGS 84, so it agrees with the default crsCode
        // EPSG:4326.
        wktDefinition = prefs.getString("WKTValue", "GEOGCS[\"WGS 84\",DATUM[\"World Geodetic System 1984\",SPHEROID[\"WGS 84\",6378137.0,298.257223563,AUTHORITY[\"EPSG\",\"7030\"]],TOWGS84[0,0,0,0,0,0,0],AUTHORITY[\"EPSG\",\"6326\"]],PRIMEM[\"Greenwich\",0.0,AUTHORITY[\"EPSG\",\"8901\"]],UNIT[\"degree\",0.017453292519943295,AUTHORITY[\"EPSG\",\"9122\"]],AXIS[\"Longitude\",EAST],AXIS[\"Latitude\",NORTH],AUTHORITY[\"EPSG\",\"4326\"]]");
        wktEnabled = prefs.getBoolean("isWKTValue", false);
        // With WKT enabled, the view shows the literal "WKT" instead of a code; the sharing text
        // below uses the same switch.
        if(wktEnabled){
            crsView.setText("WKT");
        }else{
            crsView.setText(crsCode);
        }

        timeFormat = prefs.getString("timeFormatValue", "Default");

        targetName = prefs.getString("targetNameValue", "0,0");
        lastLabel = prefs.getString("targetCoordinateValue", "0.0 0.0");
        // The target is stored as "lat lon" with a single space, e.g. "-8.65 115.22" gives
        // latitude -8.65 and longitude 115.22.
        try {
            String[] coord = lastLabel.split(" ");
            targetLatitude = Double.parseDouble(coord[0]);
            targetLongitude = Double.parseDouble(coord[1]);
        } catch (Exception e) {
            targetName = "0,0";
            targetLatitude = 0.0;
            targetLongitude = 0.0;
        }

        askDataName = prefs.getBoolean("isAskedDataNameValue", true);
        autoIncrement = prefs.getBoolean("isAutoIncrementValue", false);
        // This is the last stored counter; the locate button rereads it before incrementing.
        incrementNumber = prefs.getInt("currentIncrementNumberValue", 0);
        namePrefix = prefs.getString("namePrefixValue", "PT_");

        speedUnits = prefs.getInt("isSpeedUnitsValue", 0);
        areaUnits = prefs.getInt("areaUnitsNewValue", 0);
        distanceUnits = prefs.getInt("distanceUnitsNewValue", 0);
        filterEnabled = prefs.getBoolean("isPhotoWaterMarkValue", false);
        watermarkTextMode = prefs.getInt("watermarkTextModeValue", 0);
        watermarkTextPosition =  prefs.getInt("watermarkTextPositionValue", 0);
        watermarkTextColor =  prefs.getString("watermarkTextColorValue", "255,255,0,0");

        alwaysScreenOn = prefs.getBoolean("isAlwaysScreenOnValue", true);
        //always screen on
        if (alwaysScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Toast.makeText(this, getString(R.string.always_screen_on_hint), Toast.LENGTH_SHORT).show();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        /* determine if device has compass */
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            //If has compass
            registerSensorListener();
        } else {

            // Sensor not available, create message dialog
            if (!isFinishing()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getString(R.string.no_compass));
                alert.setMessage(getString(R.string.no_compass_desc));
                alert.setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });

                alert.create().show();
            }
        }

        fabExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving, sharing and point capture are all gated on gpsReady; without a fix each
                // only shows a hint.
                if (gpsReady){
                    runSaveRecord(MainActivity.this);
                } else {
                    showHint(MainActivity.this, MainActivity.this.getString(R.string.gps_need_fix_hint));
                }
            }
        });

        fabCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gpsReady){
                    if (!isFinishing()) {
                        AlertDialog.Builder alt_bld = new AlertDialog.Builder(MainActivity.this);
                        String opts[] = MainActivity.this.getResources().getStringArray(R.array.mediaSourceLabel);
                        alt_bld.setTitle(getString(R.string.select_option));
                        alt_bld.setItems(opts, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                // Dismissing first keeps the chooser from opening over the
                                // still-visible list dialog.
                                dialog.dismiss();

                                switch (item) {
                                    case 0:
                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.setType("text/plain");
                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_hint));
                                        // imagePathSecond is used both as the "Lat Long" text and
                                        // as the tail of the maps URL, so its format drives both
                                        // lines.
                                        String sharingCoordinatesText = "Lat Long: " + imagePathSecond + "\nUTM: " +
                                                utmText + "\nMGRS: " + mgrsText;
                                        // The two branches differ only in the label before
                                        // lastInputText: "WKT" or the current crsCode.
                                        if (wktEnabled) {
                                            sharingCoordinatesText += "\nWKT: " + lastInputText +
                                                    "\nElev: " + lastNmeaSentence + "\nAcc: " + accuracyText +
                                                    "\nTime: " + AppUtils.formatCurrentTime(MainActivity.timeFormat) +
                                                    "\nURL: https://www.google.com/maps/place/" +
                                                    imagePathSecond;
                                        } else {
                                            sharingCoordinatesText += "\n" + crsCode + ": " + lastInputText +
                                                    "\nElev: " + lastNmeaSentence + "\nAcc: " + accuracyText +
                                                    "\nTime: " + AppUtils.formatCurrentTime(MainActivity.timeFormat) +
                                                    "\nURL: https://www.google.com/maps/place/" +
                                                    imagePathSecond;
                                        }
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, sharingCoordinatesText);
                                        startActivity(Intent.createChooser(sendIntent, MainActivity.this.getString(R.string.share_hint2)));
                                        break;
                                    case 1:
                                        // The screenshot is the whole decor view, so it captures
                                        // exactly what is on screen, dialogs excluded. Any failure
                                        // in capture, insert or parsing falls to the toast below.
                                        try {
                                            String s = MediaStore.Images.Media.insertImage(getContentResolver(),
                                                    AppUtils.captureView(getWindow().getDecorView().getRootView()), "Coordinates", null);
                                            Uri bmpUri = Uri.parse(s);
                                            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                                            emailIntent.setType("image/png");
                                            emailIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                            MainActivity.this.startActivity(Intent.createChooser(emailIntent, "Share"));

                                        } catch (Exception e) {
                                            Toast.makeText(MainActivity.this, "Error: failed to create screenshot.", Toast.LENGTH_SHORT).show();
                                        }

                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        alt_bld.create().show();
                    }
                } else {
                    showHint(MainActivity.this, MainActivity.this.getString(R.string.gps_need_fix_hint));
                }
            }
        });

        fabList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, ListActivity.class);
                startActivity(i);
            }
        });

        fabMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, MapsActivity.class);
                startActivity(i);
            }
        });

        fabLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gpsReady){
                    // When a name is asked for, the field is prefilled with the prefix and
                    // whatever the user leaves there becomes the point name, even an empty string.
                    if (askDataName) {
                        if (!isFinishing()) {

                            final AlertDialog.Builder alt_bld = new AlertDialog.Builder(MainActivity.this);
                            final View inputView = getLayoutInflater().inflate(R.layout.edittext_dialog, null);
                            alt_bld.setView(inputView);
                            final EditText input =  inputView.findViewById(R.id.dialogEdittext);
                            input.setText(namePrefix);
                            alt_bld.setTitle(getString(R.string.input_data_name));

                            alt_bld.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    defaultImagePath = input.getText().toString();

                                    if(AppUtils.hasCamera(MainActivity.this)) {
                                        // From API 23 camera permission is granted at run time, so
                                        // it is checked first. Older versions open the camera
                                        // directly.
                                        if(Build.VERSION.SDK_INT>=23) {
                                            checkCameraPermission(MainActivity.this);
                                        } else {
                                            openCamera(MainActivity.this);
                                        }
                                    } else {
                                        Toast.makeText(MainActivity.this,
                                                MainActivity.this.getString(R.string.no_camera), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            });
                            alt_bld.setNegativeButton(getString(R.string.fine_quit_title), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            // "Change" leaves this dialog and opens the name settings; the camera
                            // is not opened on this path.
                            alt_bld.setNeutralButton(getString(R.string.change), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showNameSettingsDialog();
                                }
                            });
                            alt_bld.create().show();
                        }
                    } else {

                        // With auto-increment on, the stored counter plus one is appended to the
                        // prefix: stored 4 with prefix "PT_" gives "PT_5". Otherwise every point
                        // is named "POINT".
                        if (autoIncrement) {
                            // Rereading from prefs, rather than using the field, means the name
                            // follows the last stored count.
                            incrementNumber = prefs.getInt("currentIncrementNumberValue", 0);
                            incrementNumber++;
                            defaultImagePath = namePrefix + incrementNumber;
                        }else{
                            defaultImagePath = "POINT";
                        }

                        if (AppUtils.hasCamera(MainActivity.this)) {
                            if(Build.VERSION.SDK_INT>=23) {
                                checkCameraPermission(MainActivity.this);
                            } else {
                                openCamera(MainActivity.this);
                            }
                        } else {
                            Toast.makeText(MainActivity.this, getString(R.string.no_camera), Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }
                } else {
                    showHint(MainActivity.this, MainActivity.this.getString(R.string.gps_need_fix_hint));
                }
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCoordinateInputDialog();
            }
        });

        gpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fix is only requested when the GPS provider is on. firstFix is set back to
                // true so the button stays hidden until the next fix arrives.
                boolean isGpsProvider = isGpsProviderEnabled(MainActivity.this);
                if(isGpsProvider) {
                    // Start query for a new fix
                    requestNewFix(MainActivity.this);
                    firstFix = true;
                    gpsButton.setVisibility(View.GONE);
                } else {
                    Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.gps_provider_not_available),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        detailView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                runResetState(MainActivity.this);
            }
        });

        altitudeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runResetState(MainActivity.this);
            }
        });

        latLonView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                runPendingUpdate(MainActivity.this);
            }
        });

        longitudeLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                runPendingUpdate(MainActivity.this);
            }
        });

        coordsTransformView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runTextPrompt(MainActivity.this);
            }
        });

        crsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runTextPrompt(MainActivity.this);
            }
        });

        statusView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                runStartGps(MainActivity.this);
            }
        });

        crsLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runStopLogging(MainActivity.this);
            }
        });

        bearingLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runToggleFlag(MainActivity.this);
            }
        });

        arrowImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In this handler gpsEnabled holds whether the simple panel is expanded, and the
                // local compassReady is only a copy of it.
                boolean compassReady = gpsEnabled;
                View compassView = getGpsSkyView(MainActivity.this);
                // Collapsing hides the sky view, start button and info lines together, and also
                // hides the new-fix button.
                if (compassReady) {// If it returns true then expand is true
                    compassView.setVisibility(View.GONE);
                    startButton.setVisibility(View.GONE);
                    infoText.setVisibility(View.GONE);
                    bearingTextView.setVisibility(View.GONE);
                    accuracyLink.setVisibility(View.GONE);
                    elevationView.setVisibility(View.GONE);
                    findViewById(R.id.simplespeedLink).setVisibility(View.GONE);
                    arrowImage.setImageResource(R.drawable.arrow_up);
                    // Change expand to false
                    gpsEnabled = false;
                    gpsButton.setVisibility(View.GONE);
                } else {
                    compassView.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.VISIBLE);
                    infoText.setVisibility(View.VISIBLE);
                    bearingTextView.setVisibility(View.VISIBLE);
                    accuracyLink.setVisibility(View.VISIBLE);
                    elevationView.setVisibility(View.VISIBLE);
                    findViewById(R.id.simplespeedLink).setVisibility(View.VISIBLE);
                    arrowImage.setImageResource(R.drawable.arrow_down);
                    // Change expand to true
                    gpsEnabled = true;
                    // The new-fix button is only offered once a first fix has been received, so
                    // expanding before any fix keeps it hidden.
                    if(!firstFix) {
                        gpsButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        //Now the logic for up and down icon
        expandScrollIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Here dialogShown holds whether the detail text and grid reference are expanded,
                // and the local is only a copy of it.
                boolean compassReady = dialogShown;
                View compassView = altitudeView2;
                if (compassReady) {// If it returns true then expand is true
                    compassView.setVisibility(View.GONE);
                    gridRefView.setVisibility(View.GONE);
                    expandScrollIcon.setImageResource(R.drawable.arrow_up);
                    // Change expand to false
                    dialogShown = false;
                } else {
                    compassView.setVisibility(View.VISIBLE);
                    gridRefView.setVisibility(View.VISIBLE);
                    expandScrollIcon.setImageResource(R.drawable.arrow_down);
                    // Change expand to true
                    dialogShown = true;
                }
            }
        });

        // Back is always intercepted: it opens the exit dialog instead of finishing, and any exit
        // happens from that dialog.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // A new dialog is made on every back press, using whatever nativeAd holds at that
                // moment.
                dialog = new NativeAdExitDialog(MainActivity.this, nativeAd);
                dialog.show();
                // The dialog is sized after show(), once its window exists, so it spans the full
                // width.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        // Conversion runs while the separate preferences file lacks "done"; marking it done is
        // what stops it from repeating.
        if(!defaultPrefs.contains("done")) {
            convertNoDataProjects();
        }

        billingClient = CrsTransformCache.getInstance(getApplicationContext());
        billingClient.requestUpdate(this, result -> onBillingResult(result));
        // Ads start here only when the client is already ready at creation time.
        if (billingClient.isReady()) {
            startAdsInit();
        }
    }

}
