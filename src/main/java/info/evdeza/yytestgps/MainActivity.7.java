package info.evdeza.yytestgps;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.navigation.NavigationView;

import info.evdeza.yytestgps.FileExporter;
import app.geo.BitmapUtils;
import tools.PointExporter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends AppCompatActivity implements SensorEventListener, NavigationView.OnNavigationItemSelectedListener {
    /****************************************************************************************
     *                     DECLARATIVE VARIABLES
     **/
    public static boolean filterEnabled;
    public static int watermarkTextMode;
    public static int watermarkTextPosition;
    public static boolean isTracking;

    String defaultImagePath;
    String photoPath;
    ProgressDialog progressDialog;
    boolean dialogShown;
    TextView elevationView;
    String utmText;
    String imagePathSecond;
    /**
     * Each request code is a constant variable, so it can serve as a case label in
     * onActivityResult. The values must stay distinct, because a duplicate label would not
     * compile.
     */
    private final int requestCodePermissions = 123;
    boolean firstStart = true;
    boolean displayEnabled = true;
    boolean paused = false;
    private ArrayList pointList = new ArrayList<>();
    int pointCount = 0;
    boolean firstFix = true;
    boolean autoCenter = true;
    Location lastLocation = new Location("");
    Location targetLocation = new Location("");
    String targetName = "0,0";
    String targetNameRaw = "0,0";
    boolean recording = false;
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    boolean trackLoaded = false;
    double latitude = 0.0;
    double longitude = 0.0;
    NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
    boolean mIsThreadRunning = false;
    private final int permissionRequestCode = 114;
    private final int cameraPermissionCode = 115;
    private final int requestCamera = 116;
    private final int requestCodeLocation = 1171;
    private final int requestCodeStorage = 1172;


    /****************************************************************************************
     *                     METHODS IMPLEMENTING SENSOREVENT LISTENER
     **/
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // show the sensor accuracy
        if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
            elevationView.setText(getString(R.string.highAccuracy));
        } else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
            elevationView.setText(getString(R.string.mediumAccuracy));
        } else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
            elevationView.setText(getString(R.string.lowAccuracy));
        } else {
            // Every other status, including unreliable, shows the no-compass text.
            elevationView.setText(getString(R.string.noCompass));
        }
    }

    /****************************************************************************************
     *                     ON ACTIVITY RESULT: PHOTOS, IMPORTED AND EXPORTED FILES
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Any result code other than OK or canceled is
        // ignored, as is any request code with no matching case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestCodeLocation:   // FILE IMPORT
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // Import runs in a background task. A missing intent or URI is dropped
                            // without a message.
                            new FileImportTask().execute(uri);
                        }
                    }
                    break;
                case requestCodeStorage:    // EXPORT POINTS
                    if (data == null) {
                        break;
                    }
                    // This declaration stays in scope for the later cases of the switch, which is
                    // why they assign uri without declaring it.
                    Uri uri = data.getData();
                    if (uri == null) {
                        break;
                    }
                    // On success the dialog is shown; on failure a short toast is shown instead.
                    boolean exportResult = PointExporter.exportPoints(uri, this, false);
                    if (exportResult) {
                        showNativeAdDialog();
                    } else {
                        Toast.makeText(this, getString(R.string.notSaved), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case permissionRequestCode:
                    if (data != null) {
                        uri = data.getData();
                        if (uri != null) {
                            boolean mapResult = FileExporter.exportMapImage(uri, this);
                            if (mapResult) {
                                showNativeAdDialog();
                            } else {
                                Toast.makeText(this, getString(R.string.notSaved), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case cameraPermissionCode:
                    if (data != null) {
                        uri = data.getData();
                        if (uri != null) {
                            boolean mapResult = FileExporter.exportBackup(uri, this);
                            if (mapResult) {
                                showNativeAdDialog();
                            } else {
                                Toast.makeText(this, getString(R.string.notSaved), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case requestCamera:
                    if (data != null) {
                        uri = data.getData();
                        if (uri != null) {
                            boolean mapResult = FileExporter.exportCsvBackup(uri, this);
                            if (mapResult) {
                                showNativeAdDialog();
                            } else {
                                Toast.makeText(this, getString(R.string.notSaved), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                // A finished photo is watermarked only when filterEnabled is set. The file at
                // photoPath is then overwritten in place.
                case 100000001:
                    String directory;
                    try {
                        if (filterEnabled) {
                            // Mode 0 uses defaultImagePath, mode 1 uses imagePathSecond, and any
                            // other value uses utmText.
                            switch (watermarkTextMode) {
                                case 0:
                                    directory = defaultImagePath;
                                    break;
                                case 1:
                                    directory = imagePathSecond;
                                    break;
                                default:
                                    directory = utmText;
                            }
                            Bitmap bitmap2 = BitmapUtils.textToBitmap(directory, 28.0F);
                            String destFilename = photoPath;
                            File outputFile = new File(destFilename);
                            Bitmap bitmap1 = BitmapUtils.decodeSampledBitmap(this, Uri.fromFile(outputFile));
                            bitmap1 = BitmapUtils.watermark(bitmap1, bitmap2, watermarkTextPosition);
                            OutputStream outputStream = new FileOutputStream(outputFile);
                            // JPEG quality is 85 out of 100, replacing the original capture.
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                            outputStream.flush();
                            outputStream.close();
                        }
                    } catch (Exception e) {
                        // A failed watermark still falls through to scanning and saving the
                        // record, so the unmarked photo is kept.
                        Toast.makeText(this, getString(R.string.noEditor), Toast.LENGTH_SHORT).show();
                    }
                    // Scanning is skipped when no photo path was set.
                    if (photoPath != null) {
                        scanSavedFile();
                    }
                    mIsThreadRunning = true;
                    saveRecord();
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // discard the photo file when cancelled
            try {
                // A null photoPath makes the File constructor throw, and the empty catch absorbs
                // it, so cancel never fails.
                File f = new File(photoPath);
                f.delete();
            } catch (Exception ignored) {
            }

        }
    }


}
