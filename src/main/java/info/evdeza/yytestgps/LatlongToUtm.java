/*
 * Converts a latitude/longitude typed by the user into several coordinate notations, then lets the
 * user share or save the result. The convert button parses and range-checks the two inputs and
 * fills the result fields through CoordinateFormat and PlusCode. buildResults turns those fields
 * into both the on-screen text and shareText. Tapping the result offers sharing or saving, and
 * both read those same fields, so they only hold data after a successful conversion. Settings come
 * from preferences and from static fields on MainActivity, and MainActivity.autoConnect gates
 * every ad call; the banner is set up off the main thread, and the billing connection follows
 * onStart and onDestroy.
 */
package info.evdeza.yytestgps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;

import app.geo.BillingManager;
import app.geo.CoordinateFormat;
import app.geo.DatabaseHelper;
import app.geo.PlusCode;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import com.google.android.gms.ads.initialization.InitializationStatus;

public class LatlongToUtm extends AppCompatActivity {
    String mgrsCoordinates;
    String crsCoordinate;
    String plusCode;
    /**
     * Preferences file "myPref", read only in onCreate, so a setting changed elsewhere is picked
     * up only when this activity is created again.
     */
    SharedPreferences prefs;
    DatabaseHelper database;
    /**
     * When true, the UTM line uses formatUtmCoordinate and the NAD27 setting has no effect on it.
     */
    boolean useUtmBandLetter;
    TextView resultView;
    double latitude;
    double longitude;
    /**
     * Reused across conversions; buildResults clears it first, so lines from an earlier result
     * never pile up.
     */
    StringBuilder resultBuilder;
    String utmCoordinates;
    /**
     * Raw decimal pair such as "12.5,-3.25"; it is the first result line, the first value stored
     * by a save, and the tail of the shared map link.
     */
    String latLonPair;
    private FrameLayout adContainer;
    private AdView adView;
    String formattedLatLon;
    String[] actionLabels;
    /**
     * Plain-text copy of the last result sent by shareCoordinates; it stays null until a
     * conversion succeeds.
     */
    String shareText;
    /**
     * Label for the formatted degree line, reset to "DM.m" or "DMS" on each conversion from
     * MainActivity.latLongFormat.
     */
    String coordinateFormat = "DMS";
    private BillingManager billingManager;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_latlong_to_utm);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        billingManager = new BillingManager();
        prefs = getSharedPreferences("myPref", MODE_PRIVATE);
        // With nothing stored, band-letter UTM defaults to on and NAD27 to off.
        useUtmBandLetter = prefs.getBoolean("isUTMBandLetterValue", true);
        // Stored in a static on MainActivity, so this write also changes the datum flag seen by
        // any other code that reads MainActivity.useNad27.
        MainActivity.useNad27 = prefs.getBoolean("isNADValue", false);
        resultView = findViewById(R.id.result_coordinate);
        actionLabels = getResources().getStringArray(R.array.result_actions);
        database = new DatabaseHelper(this);
        resultBuilder = new StringBuilder();
        ((Button) findViewById(R.id.button_convert)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText latitudeInput = findViewById(R.id.input_latitude);
                // An empty field only shows a toast and does not return; the combined check below
                // is what keeps parsing from running.
                if (latitudeInput.getText().length() == 0) {
                    Toast.makeText(LatlongToUtm.this, getString(R.string.empty_latitude), Toast.LENGTH_SHORT).show();
                }
                EditText longitudeInput = findViewById(R.id.input_longitude);
                if (longitudeInput.getText().length() == 0) {
                    Toast.makeText(LatlongToUtm.this, getString(R.string.empty_longitude), Toast.LENGTH_SHORT).show();
                }
                if (latitudeInput.getText().length() != 0 && longitudeInput.getText().length() != 0) {
                    try {
                        // Text that is not a number, such as "abc", makes parseDouble throw, and
                        // the catch below shows the exception in a toast.
                        latitude = Double.parseDouble(latitudeInput.getText().toString());
                        // The out-of-range checks only warn; whether a conversion runs is decided
                        // by the separate check further down.
                        if (latitude < -90.0) {
                            Toast.makeText(LatlongToUtm.this, getString(R.string.invalid_latitude), Toast.LENGTH_SHORT).show();
                        }
                        if (latitude > 90.0) {
                            Toast.makeText(LatlongToUtm.this, getString(R.string.invalid_latitude), Toast.LENGTH_SHORT).show();
                        }
                        longitude = Double.parseDouble(longitudeInput.getText().toString());
                        if (longitude < -180.0) {
                            Toast.makeText(LatlongToUtm.this, getString(R.string.invalid_longitude), Toast.LENGTH_SHORT).show();
                        }
                        if (longitude > 180.0) {
                            Toast.makeText(LatlongToUtm.this, getString(R.string.invalid_longitude), Toast.LENGTH_SHORT).show();
                        }
                        // All four bounds are exclusive. For example, latitude 45.0 with longitude
                        // 200.0 fails on longitude, so no field changes and the previous result
                        // stays on screen.
                        if (latitude > -90.0 && latitude < 90.0 && longitude > -180.0 && longitude < 180.0) {
                            latLonPair = latitude + "," + longitude;
                            // A format of 1 selects degrees and decimal minutes, and any other
                            // value falls back to degrees, minutes and seconds.
                            if (MainActivity.latLongFormat == 1) {
                                coordinateFormat = "DM.m";
                                formattedLatLon = CoordinateFormat.formatLatLonMinutes(latitude, longitude);
                            } else {
                                coordinateFormat = "DMS";
                                formattedLatLon = CoordinateFormat.formatLatLonSeconds(latitude, longitude);
                            }
                            // The band-letter setting wins first. Without it, the NAD27 flag
                            // selects the formatted NAD27 code, and otherwise plain toUtmCode is
                            // used.
                            utmCoordinates = useUtmBandLetter ? CoordinateFormat.formatUtmCoordinate(latitude, longitude) : MainActivity.useNad27 ? CoordinateFormat.toUtmCodeFormatted(latitude, longitude, "NAD27") : CoordinateFormat.toUtmCode(latitude, longitude);
                            mgrsCoordinates = CoordinateFormat.toMgrsCode(latitude, longitude);
                            plusCode = new PlusCode(latitude, longitude).getCode();
                            crsCoordinate = CoordinateFormat.convertFromWgs84(latitude, longitude);
                            // Every result field must be assigned before this call, since
                            // buildResults reads each of them.
                            buildResults();
                        }
                    } catch (Exception e) {
                        Toast.makeText(LatlongToUtm.this, getString(R.string.error_occurred) + e, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        resultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the dialog while the activity is finishing, so no dialog is attached to a
                // window that is going away.
                if (!isFinishing()) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(LatlongToUtm.this);
                    dialogBuilder.setTitle(getString(R.string.choose_action));
                    dialogBuilder.setItems(actionLabels, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int choice) {
                            dialogInterface.dismiss();
                            // first item shares the result, second one saves it
                            if (choice != 0) {
                                if (choice == 1) {
                                    showSaveRecordDialog();
                                }
                            } else {
                                shareCoordinates();
                            }
                        }
                    });
                    dialogBuilder.create().show();
                }
            }
        });
        // Ads are only set up when autoConnect is false. Initialization starts on a new thread and
        // then posts the view work back to the UI thread.
        if (!MainActivity.autoConnect) {
            new Thread(() -> initializeAds()).start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.latlong_to_utm_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Pairs with the connect call in onStart.
        billingManager.disconnect();
        // adView stays null until the background setup has posted back, so an early destroy must
        // skip it.
        if (!MainActivity.autoConnect && adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_remove_ads) {
            // When ads are already off, a message dialog is shown instead of the purchase dialog.
            if (!MainActivity.autoConnect) {
                billingManager.showRemoveAdsDialog();
            } else {
                showMessage(getString(2131886652));
            }
            return true;
        } else if (itemId == R.id.action_rate) {
            try {
                // The market: URI opens the store page. If no app handles it, startActivity throws
                // and the catch reports the error in a toast.
                Intent market = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=info.evdeza.yytestgps"));
                startActivity(market);
            } catch (Exception ex) {
                Toast.makeText(this, getString(R.string.error_occurred) + ex, Toast.LENGTH_SHORT).show();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onPause() {
        // Same guard as onDestroy: there is no banner to pause when ads are off or not yet
        // created.
        if (!MainActivity.autoConnect && adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the remove-ads entry whenever autoConnect is set, matching the check in
        // onOptionsItemSelected.
        menu.findItem(R.id.action_remove_ads).setVisible(!MainActivity.autoConnect);
        return true;
    }

    @Override
    protected void onResume() {
        if (!MainActivity.autoConnect && adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    /**
     * Does nothing on completion, and banner loading does not wait for it, because initializeAds
     * posts the container setup right after calling initialize.
     */
    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    private void initializeAds() {
        // Runs on the background thread started in onCreate.
        MobileAds.initialize(this, status -> onAdsInitialized(status));
        // Views can only be looked up and created on the UI thread, so the container lookup and
        // AdView creation are posted there.
        runOnUiThread(() -> initAdContainer());
    }

    private void initAdContainer() {
        adContainer = findViewById(R.id.bannerContainer);
        loadBannerAd();
    }

    /**
     * Fallback for releases before Android R. The width in dp is pixels divided by density, so 720
     * px at density 2.0 gives 360.
     */
    private AdSize legacyAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * WindowMetrics needs API 30, which is why loadBannerAd only calls this on R and later.
     */
    private AdSize currentAdSize() {
        WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
        Rect bounds = metrics.getBounds();
        float adWidthPixels = adContainer.getWidth();
        // container not laid out yet: fall back to the window width
        if (adWidthPixels == 0.0f) {
            adWidthPixels = bounds.width();
        }
        float density = getResources().getDisplayMetrics().density;
        // For example, an unlaid container on a 1080 px window at density 2.75 gives 392.7,
        // truncated to 392.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Each call builds a fresh AdView, and removeAllViews keeps the container holding a single
     * banner.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_unit_id));
        // Picks the size method by API level; currentAdSize reads adContainer, which
        // initAdContainer has already assigned.
        AdSize adSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? currentAdSize()
                : legacyAdSize();
        adView.setAdSize(adSize);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void buildResults() {
        // Clears the builder in place instead of allocating a new one for each conversion.
        resultBuilder.setLength(0);
        resultBuilder.append(latLonPair).append("\n");
        resultBuilder.append(coordinateFormat + ": ").append(formattedLatLon).append("\n");
        resultBuilder.append("UTM: ").append(utmCoordinates).append("\n");
        resultBuilder.append("MGRS: ").append(mgrsCoordinates).append("\n");
        // The share text uses the same label as the on-screen WKT or CRS line, so both show the
        // same heading for crsCoordinate.
        String wktLabel = MainActivity.wktEnabled ? "WKT" : MainActivity.crsCode;
        // The CRS line is labelled "WKT" when WKT output is on and with the CRS code otherwise.
        if (MainActivity.wktEnabled) {
            resultBuilder.append("WKT: ").append(crsCoordinate).append("\n");
        } else {
            resultBuilder.append(MainActivity.crsCode).append(": ").append(crsCoordinate).append("\n");
        }
        resultBuilder.append("+Codes: ").append(plusCode).append("\n");
        // The builder is passed as a CharSequence, so the view shows the text built for this
        // conversion.
        resultView.setText(resultBuilder);
        findViewById(R.id.layout_popup).setVisibility(View.VISIBLE);
        // Differs from the screen text by labelling latitude and longitude separately and by
        // ending with a map URL built from latLonPair.
        shareText = "Latitude: " + latitude + " Longitude: " + longitude + "\n"
                + coordinateFormat + ": " + formattedLatLon + "\n"
                + "UTM: " + utmCoordinates + "\n"
                + "MGRS: " + mgrsCoordinates + "\n"
                + wktLabel + ": " + crsCoordinate + "\n"
                + "+Codes: " + plusCode + "\n"
                + "URL: https://www.google.com/maps/place/" + latLonPair;
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        Toast.makeText(this, getString(R.string.coordinate_converted), Toast.LENGTH_SHORT).show();
    }

    private void showSaveRecordDialog() {
        // With askDataName set, the user names the point first in a field prefilled with
        // MainActivity.namePrefix. Otherwise the point is saved at once with a null name.
        if (MainActivity.askDataName) {
            if (!isFinishing()) {
                AlertDialog.Builder nameDialogBuilder = new AlertDialog.Builder(this);
                View dialogContent = getLayoutInflater().inflate(R.layout.dialog_point_name, null);
                nameDialogBuilder.setView(dialogContent);
                EditText nameInput = dialogContent.findViewById(R.id.input_form);
                nameInput.setText(MainActivity.namePrefix);
                nameDialogBuilder.setTitle(getString(R.string.input_point_name));
                nameDialogBuilder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        String enteredName = nameInput.getText().toString();
                        // Reads the result fields when Save is clicked, so it stores whichever
                        // conversion is shown at that moment.
                        boolean saved = database.insertCoordinate(
                                latLonPair,
                                utmCoordinates,
                                mgrsCoordinates,
                                "0",
                                "0",
                                "Record Date: " + CoordinateFormat.formatCurrentTime(MainActivity.timeFormat),
                                null,
                                crsCoordinate,
                                enteredName,
                                MainActivity.crsCode,
                                "0",
                                "0");
                        // The boolean returned by insertCoordinate decides which toast appears.
                        if (saved) {
                            Toast.makeText(LatlongToUtm.this, getString(R.string.point_saved), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LatlongToUtm.this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                nameDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                nameDialogBuilder.create().show();
            }
        } else {
            // Same values as the named save, except the name is null.
            boolean saved = database.insertCoordinate(
                    latLonPair,
                    utmCoordinates,
                    mgrsCoordinates,
                    "0",
                    "0",
                    "Record Date: " + CoordinateFormat.formatCurrentTime(MainActivity.timeFormat),
                    null,
                    crsCoordinate,
                    null,
                    MainActivity.crsCode,
                    "0",
                    "0");
            if (saved) {
                Toast.makeText(this, getString(R.string.point_saved), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void shareCoordinates() {
        // Builds a plain-text send intent; the chooser lets the user pick the target app each
        // time.
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        shareIntent.putExtra("android.intent.extra.SUBJECT", "Coordinates");
        shareIntent.putExtra("android.intent.extra.TEXT", shareText);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.send_to)));
    }

    private void showMessage(String message) {
        // Same finishing guard as the result dialog.
        if (!isFinishing()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage(message);
            // A null listener means the OK button only closes the dialog.
            dialogBuilder.setPositiveButton("OK", null);
            dialogBuilder.create().show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects each time the activity starts; onDestroy does the matching disconnect.
        billingManager.connect(this, false);
    }
}
