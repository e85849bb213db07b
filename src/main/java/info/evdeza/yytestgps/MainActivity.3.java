package info.evdeza.yytestgps;
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.location.GnssStatus;
import android.location.Location;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cts.CRSFactory;

import ads.AdListener;
import ads.AdLoader;
import ads.AdLoaderHolder;
import ads.AdRequest;
import ads.AdSize;
import ads.LoadAdError;
import app.geo.BillingManager;
import geo.CoordinateFormatter;
import app.geo.DatabaseHelper;
import initialization.InitializationStatus;
import localbroadcast.LocalBroadcast;
import playbilling.BillingResult;

public class MainActivity extends AppCompatActivity
        implements SensorEventListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static settings live for the whole process and are shared by every instance of this
     * activity. Defaults to EPSG:4326, WGS 84 latitude and longitude.
     */
    public static String crsCode = "EPSG:4326";
    String lastInputText;
    public static boolean showUtmBandLetter = true;
    public static boolean autoConnect = false;
    public static int areaUnits = 0;
    public static boolean showAltitude = false;
    public static boolean useNad27 = false;
    public static boolean showAccuracy = false;
    public static boolean strictGpsFilter = false;
    public static int distanceUnits = 0;
    public static String timeFormat = "Default";
    public static boolean compareMode = false;
    public static boolean autoIncrement = false;
    public static boolean isAutoBackup = false;
    public static int azimuthFormat = 0;
    public static String namePrefix;
    public static boolean filterEnabled = false;
    public static boolean crsListEnabled = false;
    public static int watermarkTextMode = 0;
    public static String watermarkTextColor = "255,255,0,0";
    public static int watermarkTextPosition = 0;
    public static boolean askDataName = false;
    public static boolean darkMode = false;
    public static int incrementNumber = 0;
    public static boolean flagZ2 = false;
    public static boolean flagI2 = false;
    public static boolean flagE2 = false;
    public static boolean flagG2 = false;
    public static boolean flagK2 = false;
    public static boolean wktEnabled = false;
    private static boolean adsInitialized = false;
    boolean activityReady;
    private final int permissionRequestCode;
    /**
     * Guards ad initialization; see startAdsInit.
     */
    private final AtomicBoolean busyFlag;
    private static int cachedGeoidIndex = -1;
    boolean trackingActive = false;


    String lastNmeaSentence;


    SharedPreferences prefs;
    SharedPreferences defaultPrefs;
    boolean defaultGpsReading;
    boolean gpsEnabled;
    boolean compassReady;
    boolean flagJ1;
    DatabaseHelper database;


    CRSFactory crsFactory;






    TextView statusText;
    TextView crsLabel;
    TextView accuracyLabel2;
    TextView crsValueView;
    TextView bearingTextView;
    double speedValue;
    double altitude;
    double bearing;
    double bearingDeg;
    private static float[] remappedMatrix = new float[16];
    private static float[] orientationAngles = new float[3];

    ImageView arrowImage;

    double lastAltitude;
    double latitude;
    double longitude;
    float speed;
    Location lastLocation;
    Location previousLocation;
    String imagePathSecond;
    String photoPath;
    String defaultImagePath;
    String utmText;
    String mgrsText;
    String accuracyText;
    String lastLabel;
    String targetName;
    boolean alwaysScreenOn;
    boolean simpleView;
    int selectedMode;

    private LocationBroadcastReceiver locationReceiver;
    private GpsStateReceiver sensorReceiver;
    NavigationView navigationView;
    private BillingManager billing;
    private BillingClientManager billingClient;
    private FrameLayout adContainer;
    private AdLoaderHolder adLoader;
    NativeAd nativeAd;
    OnNmeaMessageListener nmeaListener;
    private ArrayList listItems;

    // Static bridges to private members, for use from listeners.
    static void runRefreshLabels(MainActivity activity) {
        activity.updateDisplay();
    }

    static void runToggleFlag(MainActivity activity) {
        activity.showSpeedUnitsDialog();
    }

    static void runSensorSetup(MainActivity activity) {
        activity.showAzimuthFormatDialog();
    }

    static void runSensorReset(MainActivity activity) {
        activity.showTimeFormatDialog();
    }

    static void runScreenOptions(MainActivity activity) {
        activity.showViewOptions();
    }

    static void runResetState(MainActivity activity) {
        activity.showElevationUnitsDialog();
    }

    static void runTextPrompt(MainActivity activity) {
        activity.showCrsPicker();
    }

    static void runWktExport(MainActivity activity) {
        activity.showWktEditor();
    }

    static void runSessionReset(MainActivity activity) {
        activity.showDistanceUnitsDialog();
    }

    static void runPendingUpdate(MainActivity activity) {
        activity.showLatLongFormatDialog();
    }

    static void runDisplayUpdate(MainActivity activity) {
        activity.stopGpsStatusListening();
    }

    static void runStartGps(MainActivity activity) {
        activity.showUtmOptionsDialog();
    }

    static void runStopLogging(MainActivity activity) {
        activity.showDatumDialog();
    }

    static void runShowMessage(MainActivity activity) {
        activity.stopLocationUpdates();
    }

    static void runConfirmDialog(MainActivity activity) {
        activity.showConfirmDialog();
    }

    static void runConfirmDialog2(MainActivity activity) {
        activity.showConfirmDialog2();
    }

    static void runWktDialog(MainActivity activity) {
        activity.showWktDialog();
    }

    static void runGnssStatusUpdate(MainActivity activity, GnssStatus status) {
        activity.showGnssStatus(status);
    }

    static void runSaveRecord(MainActivity activity) {
        activity.saveRecord();
    }

    private void checkLocationPermission() {
        // When the system says a rationale is due, the rationale dialog is shown directly.
        // Otherwise this explanation comes first, and declining it still leads to the rationale
        // dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showLocationPermissionDialog();
        } else if (!isFinishing()) {
            AlertDialog.Builder permissionRequest = new AlertDialog.Builder(this);
            permissionRequest.setTitle(getString(R.string.ui_text_357));
            permissionRequest.setMessage(getString(R.string.permission_54));
            permissionRequest.setPositiveButton(getString(R.string.ui_text_358), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Request code 34 is what the permission result callback receives for this
                    // request.
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 34);
                }
            });
            permissionRequest.setNegativeButton(getString(R.string.ui_text_335), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showLocationPermissionDialog();
                }
            });

            AlertDialog dialog = permissionRequest.create();
            dialog.show();
        }
    }

    private void showGpsOptionsDialog() {
        if (!isFinishing()) {
            AlertDialog.Builder locationProviderDlg = new AlertDialog.Builder(this);
            LayoutInflater layoutInflater = getLayoutInflater();
            View dialogView = layoutInflater.inflate(R.layout.dialog_view_options,null);
            locationProviderDlg.setView(dialogView);
            final CheckBox gps = dialogView.findViewById(R.id.dialog_view_options_use_gps);
            if (defaultGpsReading) gps.setChecked(true); else gps.setChecked(false);
            final CheckBox batteryOptimization = dialogView.findViewById(R.id.dialog_view_options_always_on_display);
            if (defaultGpsReading) batteryOptimization.setChecked(false); else batteryOptimization.setChecked(true);

            // The two boxes are kept opposite. Each listener sets the other box, which fires the
            // other listener. That listener sets this box to the value it already has. setChecked
            // does not notify on an unchanged value, so the chain stops after one bounce.
            gps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (gps.isChecked()) batteryOptimization.setChecked(false);
                    else batteryOptimization.setChecked(true);
                }
            });
            batteryOptimization.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (batteryOptimization.isChecked()) gps.setChecked(false);
                    else gps.setChecked(true);
                }
            });
            locationProviderDlg.setTitle(getString(R.string.location_provider));
            locationProviderDlg.setPositiveButton(getString(R.string.ui_text_358), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (gps.isChecked()) defaultGpsReading = true; else defaultGpsReading = false;
                    SharedPreferences.Editor defPrefsEditor = prefs.edit();
                    defPrefsEditor.putBoolean("isDefaultGPSReadingValue", defaultGpsReading);
                    defPrefsEditor.apply();

                    // Leaving default GPS reading drops the broadcast receiver first. It then
                    // drops the bound service and its updates, and last the GNSS status listener
                    // through runDisplayUpdate.
                    if (!defaultGpsReading) {
                        LocalBroadcast.getInstance(MainActivity.this).unregisterReceiver(getLocationReceiver(MainActivity.this));
                        // unbindService throws when no binding exists, so it runs only while the
                        // bound flag is set, and the flag is cleared right after.
                        if (isServiceBound(MainActivity.this)) {
                            unbindService(getServiceConnection(MainActivity.this));
                            getLocationService(MainActivity.this).removeLocationUpdates();
                            setServiceBound(MainActivity.this,false);
                        }
                        runDisplayUpdate(MainActivity.this);
                    }
                    else {
                        // Going back to default GPS reading only calls stopLocationUpdates,
                        // through runShowMessage.
                        runShowMessage(MainActivity.this);
                    }
                    // All activities of the task are finished straight after the switch; the
                    // choice survives only through the preference saved above.
                    finishAffinity();
                }
            });
            locationProviderDlg.setNegativeButton(getString(R.string.ui_text_335), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which){
                    dialog.dismiss();
                }
            });
            AlertDialog gpsOptionsDialog = locationProviderDlg.create();
            gpsOptionsDialog.show();
        }
    }

    private void startAdsInit() {
        // Only the call that flips busyFlag from false starts the thread. Every later call returns
        // here, so ads are initialized at most once per activity instance.
        if (busyFlag.getAndSet(true)) return;
        Thread thread = new Thread(() -> initAds());
        thread.start();
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {

    }

    private void initAds() {
        // The completion callback does nothing. onLocationReady is posted to the UI thread once
        // initialize returns, without waiting for that callback.
        MobileAds.initialize(this, MainActivity::onAdsInitialized);

        runOnUiThread(() -> {
            onLocationReady();
        });
    }

    private void onBillingResult(BillingResult result) {
        if (result != null) {
            Log.w("InAppBilling", String.format("%s: %s", result.getResponseCode(), result.getDebugMessage()));
        }
        // These checks run even when result is null; only the log line needs a result. Repeated
        // calls are harmless for ads because startAdsInit ignores all but the first.
        if (billingClient.shouldShowAds()) {
            startAdsInit();
        }
        if (billingClient.shouldRefreshMenu()) {
            invalidateOptionsMenu();
        }
    }

    /**
     * Runs on the UI thread. Billing connects only when flagJ1 is set.
     */
    private void onLocationReady() {
        activityReady = true;
        if (flagJ1) {
            billing.connect(this, true);
        }
    }

    private void onCoordSystemChosen(SharedPreferences.Editor editor, DialogInterface dialog, int item) {
        switch (item) {
            case 0:
                useNad27 = false;
                editor.putBoolean("isNADValue",useNad27);
                editor.apply();
                crsLabel.setText("UTM WGS84");
                crsValueView.setText("UTM WGS84");
                updateDisplay();
                break;
            case 1:
                // Choosing NAD27 also turns off the UTM band letter, and both values go into one
                // apply. Choosing WGS84 does not turn the band letter back on.
                useNad27 = true;
                editor.putBoolean("isNADValue",useNad27);
                showUtmBandLetter = false;
                editor.putBoolean("isUTMBandLetterValue", showUtmBandLetter);
                editor.apply();

                crsLabel.setText("UTM NAD27");
                crsValueView.setText("UTM NAD27");
                updateDisplay();
                break;
        }
        dialog.dismiss();
    }

    private void initLayout() {
        adContainer = findViewById(R.id.ad_container);

        initAdBanner();
        initNativeAd();
    }

    private void initAdBanner() {
        adLoader = new AdLoaderHolder(this);
        adLoader.setAdUnitId(getString(R.string.ad_unit_id));

        // API 30 (R) and later take the banner size from the container, earlier levels from the
        // display.
        AdSize adSize = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                ? getAdSizeFromContainer()
                : getAdSizeFromDisplay();
        adLoader.setAdSize(adSize);
        // Each call creates a new banner view; clearing the container first keeps only one banner
        // in it.
        adContainer.removeAllViews();
        adContainer.addView(adLoader);
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    private void initNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.ad_unit_id_2));
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }
        });

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The loaded ad is only kept in nativeAd; a failed load goes to the superclass and
                // nothing else.
                MainActivity.this.nativeAd = nativeAd;
            }
        });
        // This local shadows the banner field adLoader; the banner is untouched here.
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void showOptionsMenu() {
        if (!isFinishing()) {
            // The switch below maps by index, so the order of these labels must match cases 0 to
            // 2.
            final String[] myOptions = new String[] {"GPS Reading Options", "Data Save Options", "Screen Options"};
            AlertDialog.Builder optionsDlg = new AlertDialog.Builder(this);
            optionsDlg.setTitle(getString(R.string.ui_text_449));
            optionsDlg.setItems(myOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch(which) {
                        case 0:
                            runGpsOptions(MainActivity.this);
                            break;
                        case 1:
                            showNameSettingsDialog();
                            break;
                        case 2:
                            runScreenOptions(MainActivity.this);
                            break;
                    }
                }
            });
            AlertDialog optionsDialog = optionsDlg.create();
            optionsDialog.show();
        }
    }

    private void takePhoto() {
        try {
            Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // With no app to handle the capture intent, nothing happens and no message is shown.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile;
                try {
                    photoFile = createPhotoFile();
                } catch (IOException ex) {
                    Toast.makeText(this, getString(2131886269), Toast.LENGTH_SHORT).show();
                    photoFile = null;
                }
                if (photoFile != null) {
                    // The authority has to match the one the FileProvider is declared with, and
                    // the file has to lie in one of its configured paths. Otherwise getUriForFile
                    // throws IllegalArgumentException and the outer catch shows the toast.
                    // "output" is the MediaStore.EXTRA_OUTPUT key, so the camera writes the full
                    // image to that file.
                    takePictureIntent.putExtra("output", FileProvider.getUriForFile(this, "info.example.yytestgps.fileprovider", photoFile));
                    // The result handler tells this capture apart by request code 100000001.
                    startActivityForResult(takePictureIntent, 100000001);
                }
            }
        } catch (Exception ex) {
            Toast.makeText(this, getString(2131886294), Toast.LENGTH_SHORT).show();
        }
    }

    private void startCreateDocument(String defaultFileName, int requestCode) {
        Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("*/*");
        intent.putExtra("android.intent.extra.TITLE", defaultFileName);
        startActivityForResult(intent, requestCode);
    }

    private void showLocationSettingsDialog() {
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setMessage(getString(2131886316))
                    .setPositiveButton(getString(2131886651), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens the system location settings; nothing is awaited on return.
                            Intent settingsIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                            startActivity(settingsIntent);
                        }
                    }).setNegativeButton(getString(2131886472), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    private void openTargetCompass() {
        // Without a compass sensor the target compass screen is never opened; a notice is shown
        // instead.
        if (getPackageManager().hasSystemFeature("android.hardware.sensor.compass")) {
            startActivity(new Intent(this, TargetCompass.class));
        } else if (!isFinishing()) {
            AlertDialog.Builder noCompassDlg = new AlertDialog.Builder(this);
            noCompassDlg.setTitle(getString(2131886641));
            noCompassDlg.setMessage(getString(2131886473));
            noCompassDlg.setPositiveButton(getString(R.string.ui_text_358), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog noCompassDialog = noCompassDlg.create();
            noCompassDialog.show();
        }
    }

    /**
     * Every value is copied into a local before any branch, so a save confirmed later from the
     * name dialog stores the fix, time stamp and input text as they were when the save was asked
     * for, not as later updates leave the fields.
     */
    private void saveRecord() {
        String i = imagePathSecond;
        String t = utmText;
        String m = mgrsText;
        String n = lastNmeaSentence;
        String a = accuracyText;
        String s = String.valueOf(speed);
        String b = String.valueOf(bearing);
        String u = "Record Date: " + CoordinateFormatter.formatCurrentTime(timeFormat);
        String c = lastInputText;

        // One-shot branch: the record goes in with its photo path and with defaultImagePath as its
        // name, and compassReady is cleared afterwards whether the insert succeeded or not.
        if (compassReady) {
            String dbMessage;

            boolean success = database.insertCoordinateWithPhoto(i,t,m,n,a,u,null,c, defaultImagePath,crsCode,s,b,photoPath);

            if (success) {
                // Here the counter is stored as it stands; nothing in this branch adds one to it.
                if (autoIncrement) {
                    SharedPreferences.Editor autoIncPrefsEditor = prefs.edit();
                    autoIncPrefsEditor.putInt("currentIncrementNumberValue", incrementNumber);
                    autoIncPrefsEditor.apply();
                    dbMessage = getString(R.string.record_saved) + defaultImagePath;
                }
                else {
                    dbMessage = getString(R.string.ui_text_411);
                }
            } else {
                dbMessage = getString(R.string.ui_text_408);
            }

            Toast.makeText(MainActivity.this, dbMessage, Toast.LENGTH_SHORT).show();
            compassReady = false;
            return;
        }

        // Nothing is saved until the dialog's save button is pressed. Cancel, the neutral settings
        // button or a finishing activity leave the database untouched. The typed name is used as
        // given and the counter is not touched.
        if (askDataName) {
            if (!isFinishing()) {
                AlertDialog.Builder editNameDialog = new AlertDialog.Builder(this);
                LayoutInflater dialogViewInflater = getLayoutInflater();
                View dialogEditLayout = dialogViewInflater.inflate(R.layout.edit_name_options,null);
                editNameDialog.setView(dialogEditLayout);
                final EditText nameInputText = dialogEditLayout.findViewById(R.id.edit_name_options_input_text);
                nameInputText.setText(namePrefix);
                editNameDialog.setTitle(getString(R.string.ui_text_382));
                editNameDialog.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        String name = nameInputText.getText().toString();
                        String dbMessage;

                        boolean success = database.insertCoordinate(i,t,m,n,a,u,null,c, name,crsCode,s,b);
                        if (success) {
                            dbMessage = getString(R.string.ui_text_411);
                        } else {
                            dbMessage = getString(R.string.ui_text_408);
                        }

                        Toast.makeText(MainActivity.this, dbMessage, Toast.LENGTH_SHORT).show();
                    }
                });
                editNameDialog.setNegativeButton(getString(R.string.ui_text_335), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                editNameDialog.setNeutralButton(getString(R.string.ui_text_449), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        showNameSettingsDialog();
                    }
                });
                AlertDialog editNameOptDialog = editNameDialog.create();
                editNameOptDialog.show();
            }
        }
        else {
            String dbMessage;
            // Without auto-increment the record is stored with a null name.
            String name = null;
            if (autoIncrement) {
                // The counter continues from the stored value, not from incrementNumber. With 7
                // stored, the name becomes namePrefix + "8"; a null prefix gives "null8".
                incrementNumber = prefs.getInt("currentIncrementNumberValue", 0) + 1;
                name = namePrefix + incrementNumber;
            }

            boolean success = database.insertCoordinate(i,t,m,n,a,u,null,c,name,crsCode,s,b);

            // The counter is written back only after a successful insert. A failed insert leaves
            // the stored value as it was, so the next save tries the same number again.
            if (success) {
                if (autoIncrement) {
                    SharedPreferences.Editor autoIncPrefsEditor = prefs.edit();
                    autoIncPrefsEditor.putInt("currentIncrementNumberValue", incrementNumber);
                    autoIncPrefsEditor.apply();
                    dbMessage = getString(R.string.record_saved) + name;
                }
                else {
                    dbMessage = getString(R.string.ui_text_411);
                }
            } else {
                dbMessage = getString(R.string.ui_text_408);
            }

            Toast.makeText(MainActivity.this, dbMessage, Toast.LENGTH_SHORT).show();
        }
    }

    private void showViewOptions() {
        if (!isFinishing()) {
            AlertDialog.Builder viewOptionsDlg = new AlertDialog.Builder(this);
            LayoutInflater layoutInflater = getLayoutInflater();
            View dialogView = layoutInflater.inflate(2131492916, null);
            viewOptionsDlg.setView(dialogView);
            final CheckBox screenOnBox = dialogView.findViewById(2131296450);
            if (alwaysScreenOn) screenOnBox.setChecked(true); else screenOnBox.setChecked(false);
            final CheckBox simpleViewBox = dialogView.findViewById(2131296453);
            if (simpleView) simpleViewBox.setChecked(true); else simpleViewBox.setChecked(false);
            viewOptionsDlg.setTitle(getString(R.string.ui_text_449));
            viewOptionsDlg.setPositiveButton(getString(R.string.ui_text_358), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    alwaysScreenOn = screenOnBox.isChecked();
                    simpleView = simpleViewBox.isChecked();
                    SharedPreferences.Editor viewPrefsEditor = prefs.edit();
                    viewPrefsEditor.putBoolean("isAlwaysScreenOnValue", alwaysScreenOn);
                    viewPrefsEditor.putBoolean("isSimpleViewValue", simpleView);
                    viewPrefsEditor.apply();

                    // FLAG_KEEP_SCREEN_ON acts only while this window is shown; the preference
                    // above is what keeps the choice.
                    Window window = getWindow();
                    if (alwaysScreenOn) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        Toast.makeText(MainActivity.this, getString(2131886552), Toast.LENGTH_SHORT).show();
                    } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }

                    // Switch between the full layout and the simple layout.
                    View fullView = findViewById(2131296818);
                    // Exactly one of the two layouts is visible after this.
                    if (simpleView) {
                        fullView.setVisibility(View.GONE);
                        findViewById(2131296819).setVisibility(View.VISIBLE);
                    } else {
                        fullView.setVisibility(View.VISIBLE);
                        findViewById(2131296819).setVisibility(View.GONE);
                    }
                }
            });
            viewOptionsDlg.setNegativeButton(getString(R.string.ui_text_335), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog viewOptionsDialog = viewOptionsDlg.create();
            viewOptionsDialog.show();
        }
    }

    private void showWktDialog() {
        if (!isFinishing()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.ui_text_415));
            String displayText;

            // With a custom WKT set, only a fixed label is shown instead of the CRS code and name.
            if (wktEnabled) {
                displayText = "Custom WKT";
            }
            else {
                displayText = crsCode + "\n" + CoordinateFormatter.getCrsName(crsCode);
            }
            alert.setMessage(displayText);
            alert.setPositiveButton(getString(R.string.ui_text_358), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton){
                    dialog.dismiss();
                }
            });
            alert.setNeutralButton("WKT", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton){
                    dialog.dismiss();
                    runWktExport(MainActivity.this);
                }
            });
            AlertDialog coordinateSystem = alert.create();
            coordinateSystem.show();
        }
    }

    private void showExportDialog() {
        if (!isFinishing()) {
            ArrayList<String> list = new ArrayList<>();
            Collections.addAll(list, getResources().getStringArray(R.array.export_dxf_options));
            AlertDialog.Builder exportModeDialogBox = new AlertDialog.Builder(this);
            LayoutInflater dialogViewInflater = getLayoutInflater();
            View dialogExportModeLayout = dialogViewInflater.inflate(R.layout.export_mode_settings,null);
            exportModeDialogBox.setView(dialogExportModeLayout);
            exportModeDialogBox.setTitle(getString(R.string.ui_text_344));

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            final Spinner sp = dialogExportModeLayout.findViewById(R.id.export_mode_spinner);

            sp.setAdapter(adapter);
            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView arg0, View view, int position, long arg3) {
                    // Position 0 hides the CRS line and position 1 shows it; other positions leave
                    // it as it was.
                    switch(position) {
                        case 0:
                            dialogExportModeLayout.findViewById(R.id.dxf_export_crs).setVisibility(View.GONE);
                            break;
                        case 1:
                            dialogExportModeLayout.findViewById(R.id.dxf_export_crs).setVisibility(View.VISIBLE);
                            break;
                    }
                }
                @Override
                public void onNothingSelected(AdapterView arg0) { }
            });
            TextView dxfMessage = dialogExportModeLayout.findViewById(R.id.dxf_export_message);
            dxfMessage.setText(getString(R.string.ui_text_338));
            TextView dxfCrs = dialogExportModeLayout.findViewById(R.id.dxf_export_crs);
            dxfCrs.setText(getString(R.string.ui_text_341) + crsCode);

            exportModeDialogBox.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    // The CRS choice is read from the item's text, not its position. The string
                    // array entry must match "Active / Selected CRS", case ignored, to get 1171;
                    // any other text leads to request code 1172.
                    if (sp.getSelectedItem().toString().equalsIgnoreCase("Active / Selected CRS")) {
                        runCreateDocument(MainActivity.this,CoordinateFormatter.getSafeFileName() + ".dxf", 1171);
                    }
                    else runCreateDocument(MainActivity.this,CoordinateFormatter.getSafeFileName() + ".dxf", 1172);
                }
            });
            exportModeDialogBox.setNegativeButton(getString(R.string.ui_text_335), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            AlertDialog createExportModeDialog = exportModeDialogBox.create();
            createExportModeDialog.show();
        }
    }

}
