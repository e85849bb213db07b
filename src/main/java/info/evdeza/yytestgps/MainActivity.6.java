package info.evdeza.yytestgps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.hardware.SensorEventListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cts.CRSFactory;
import app.geo.CoordinateFormat;
import app.geo.DatabaseHelper;

/**
 * The activity receives sensor and navigation-drawer callbacks. The static fields below are shared
 * by every instance in the process rather than held per activity.
 */
public class MainActivity extends AppCompatActivity
        implements SensorEventListener,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * This defaults to EPSG:4326, the WGS 84 latitude/longitude system. It is static, so a change
     * made anywhere lasts for the rest of the process.
     */
    public static String crsCode = "EPSG:4326";
    public static boolean wktEnabled = false;
    public static boolean flagD2 = false;
    public static boolean flagE2 = false;
    public static boolean flagG2 = false;
    public static boolean flagI2 = false;
    public static boolean flagW2 = true;
    private static float[] remappedMatrix = new float[16];

    private static float[] orientationAngles = new float[3];
    String lastInputText;
    DatabaseHelper database;
    double speedValue;
    private LocationUpdatesService locationService = null;
    private GpsStatusListener gpsStatusListener = new GpsStatusListener();
    boolean activityReady;
    TextView resultView;
    TextView detailView;
    boolean flagJ1;
    /**
     * The field is final with no initializer here, so every constructor must assign it.
     */
    private final AtomicBoolean busyFlag;
    /**
     * The target is held in decimal degrees and is set together with targetName by the entry
     * dialog.
     */
    double targetLatitude;
    double targetLongitude;

    String targetName;
    NavigationView navigationView;
    // index of the selected coordinate entry mode
    int adRequestPending;
    // user preferences
    SharedPreferences defaultPrefs;
    CRSFactory crsFactory;


    /**
     * Opens a dialog for entering a target in one of seven modes: decimal degrees,
     * degrees-minutes-seconds, UTM, free text, stored point ID, stored project, or distance and
     * bearing. Valid input sets targetName, targetLatitude and targetLongitude and refreshes the
     * labels. Invalid input is reported with a toast or ignored.
     */
    public void showCoordinateInputDialog() {
        // No dialog is built once the activity is finishing, because showing one against a window
        // that is going away can fail.
        if (!this.isFinishing()) {

            final ArrayList unitsList = new ArrayList();
            final Resources localeResources = getResources();
            Collections.addAll(unitsList, localeResources.getStringArray(R.array.coordinate_entry_modes));


            final String[] northSouth = {"N", "S"};
            final String[] eastWest = {"E", "W"};

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = MainActivity.this.getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.coordinate_entry_dialog, null);
            dialogBuilder.setView(dialogView);

            ArrayAdapter unitsAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, unitsList);
            unitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            final Spinner unitsSpinner = dialogView.findViewById(R.id.adUnits);
            unitsSpinner.setAdapter(unitsAdapter);

            final Spinner NorthSouthSpinner = dialogView.findViewById(R.id.adNorthSouth);
            ArrayAdapter latitudeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, northSouth);
            latitudeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            NorthSouthSpinner.setAdapter(latitudeAdapter);

            final Spinner EastWestSpinner = dialogView.findViewById(R.id.adEastWest);
            ArrayAdapter longitudeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, eastWest);
            longitudeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            EastWestSpinner.setAdapter(longitudeAdapter);
            final EditText decDegLatEdit = dialogView.findViewById(R.id.decDegLat);
            final EditText decDegLonEdit = dialogView.findViewById(R.id.decDegLon);
            final EditText utmEasting = dialogView.findViewById(R.id.utm_easting);
            final EditText utmNorthing = dialogView.findViewById(R.id.utm_northing);
            final EditText utmZone = dialogView.findViewById(R.id.utm_zone);
            final CheckBox utmHemiBox = dialogView.findViewById(R.id.utm_hemi);
            final EditText freeFormEdit = dialogView.findViewById(R.id.freeFormEdit);
            final EditText appSpinnerLabel = dialogView.findViewById(R.id.adSpinnerLabel);
            final EditText adTextInput = dialogView.findViewById(R.id.adTextInput);
            TextView crsLabel = dialogView.findViewById(R.id.crs_coordinate_entry);


            // The label names the target system: "Custom WKT" when wktEnabled is set, otherwise
            // the current crsCode. Both are static, so the label reflects the last setting made
            // anywhere in the process.
            if (wktEnabled) {
                crsLabel.setText(getString(R.string.target_coord_system) + "Custom WKT");
            } else {
                crsLabel.setText(getString(R.string.target_coord_system) + crsCode);
            }


            // Index 0 is always the placeholder string. The OK handler compares against it to
            // detect that no point was chosen.
            ArrayList pointIdArray = new ArrayList();
            pointIdArray.add(getString(R.string.adpointid));
            Cursor pointId = database.getProjectCoordinates();

            // A cursor with no rows leaves only the placeholder entry, so the point-ID mode then
            // offers nothing real to select.
            if (pointId.getCount() != 0) {
                while (pointId.moveToNext()) {
                    pointIdArray.add(pointId.getString(0));
                }
            }


            ArrayList projectNameArray = new ArrayList();
            projectNameArray.add(getString(R.string.profroj));
            // The query is run again rather than rewinding the first cursor, and column 10 is read
            // as the project name. Rows with a null or empty name are skipped. Names are not
            // deduplicated, so a project with several points is listed several times.
            pointId = database.getProjectCoordinates();

            if (pointId.getCount() != 0) {
                while (pointId.moveToNext()) {
                    String projectName = pointId.getString(10);

                    if (projectName != null && !projectName.isEmpty()) {
                        projectNameArray.add(projectName);
                    }
                }
            }


            final Spinner pointIdSpinner = dialogView.findViewById(R.id.adPointIds);
            ArrayAdapter ida = new ArrayAdapter(this, android.R.layout.simple_spinner_item, pointIdArray);
            ida.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pointIdSpinner.setAdapter(ida);
            // Both stored-data lists start hidden. Only the mode spinner's callback reveals them,
            // for modes 4 and 5.
            pointIdSpinner.setVisibility(View.GONE);

            final Spinner projectNameSpinner = dialogView.findViewById(R.id.adProjectName);
            ArrayAdapter pna = new ArrayAdapter(this, android.R.layout.simple_spinner_item, projectNameArray);
            pna.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            projectNameSpinner.setAdapter(pna);
            projectNameSpinner.setVisibility(View.GONE);

            unitsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView adapterView,
                                           View view,
                                           int i,
                                           long l) {
                    // This is stored on the activity because the OK handler reads it after the
                    // spinner is gone. Android also fires this callback for position 0 once the
                    // adapter is set, so a dialog confirmed without touching the spinner is
                    // handled as decimal degrees.
                    adRequestPending = i;
                    // The case numbers are positions in R.array.coordinate_entry_modes, and the OK
                    // button's switch uses the same numbers. Reordering that array therefore means
                    // reordering both switches. Each case shows exactly one input group and hides
                    // all the others.
                    switch (i) {
                        case 0:
                            decDegLatEdit.setVisibility(View.VISIBLE);
                            decDegLonEdit.setVisibility(View.VISIBLE);
                            utmEasting.setVisibility(View.GONE);
                            utmNorthing.setVisibility(View.GONE);
                            utmZone.setVisibility(View.GONE);
                            utmHemiBox.setVisibility(View.GONE);
                            freeFormEdit.setVisibility(View.GONE);
                            pointIdSpinner.setVisibility(View.GONE);
                            projectNameSpinner.setVisibility(View.GONE);
                            appSpinnerLabel.setVisibility(View.GONE);
                            dialogView.findViewById(R.id.dmsInputLayout).setVisibility(View.GONE);
                            dialogView.findViewById(R.id.crsInputLayout).setVisibility(View.GONE);
                            break;
                        case 1:
                            decDegLatEdit.setVisibility(View.GONE);
                            decDegLonEdit.setVisibility(View.GONE);
                            utmEasting.setVisibility(View.GONE);
                            utmNorthing.setVisibility(View.GONE);
                            utmZone.setVisibility(View.GONE);
                            utmHemiBox.setVisibility(View.GONE);
                            freeFormEdit.setVisibility(View.GONE);
                            pointIdSpinner.setVisibility(View.GONE);
                            projectNameSpinner.setVisibility(View.GONE);
                            appSpinnerLabel.setVisibility(View.GONE);
                            dialogView.findViewById(R.id.dmsInputLayout).setVisibility(View.VISIBLE);
                            dialogView.findViewById(R.id.crsInputLayout).setVisibility(View.GONE);
                            break;
                        case 2:
                            decDegLatEdit.setVisibility(View.GONE);
                            decDegLonEdit.setVisibility(View.GONE);
                            utmEasting.setVisibility(View.VISIBLE);
                            utmNorthing.setVisibility(View.VISIBLE);
                            utmZone.setVisibility(View.VISIBLE);
                            utmHemiBox.setVisibility(View.VISIBLE);
                            freeFormEdit.setVisibility(View.GONE);
                            pointIdSpinner.setVisibility(View.GONE);
                            projectNameSpinner.setVisibility(View.GONE);
                            appSpinnerLabel.setVisibility(View.GONE);
                            dialogView.findViewById(R.id.dmsInputLayout).setVisibility(View.GONE);
                            dialogView.findViewById(R.id.crsInputLayout).setVisibility(View.GONE);
                            break;
                        case 3:
                            decDegLatEdit.setVisibility(View.GONE);
                            decDegLonEdit.setVisibility(View.GONE);
                            utmEasting.setVisibility(View.GONE);
                            utmNorthing.setVisibility(View.GONE);
                            utmZone.setVisibility(View.GONE);
                            utmHemiBox.setVisibility(View.GONE);
                            freeFormEdit.setVisibility(View.VISIBLE);
                            pointIdSpinner.setVisibility(View.GONE);
                            projectNameSpinner.setVisibility(View.GONE);
                            appSpinnerLabel.setVisibility(View.GONE);
                            dialogView.findViewById(R.id.dmsInputLayout).setVisibility(View.GONE);
                            dialogView.findViewById(R.id.crsInputLayout).setVisibility(View.GONE);
                            break;
                        case 4:
                            decDegLatEdit.setVisibility(View.GONE);
                            decDegLonEdit.setVisibility(View.GONE);
                            utmEasting.setVisibility(View.GONE);
                            utmNorthing.setVisibility(View.GONE);
                            utmZone.setVisibility(View.GONE);
                            utmHemiBox.setVisibility(View.GONE);
                            freeFormEdit.setVisibility(View.GONE);
                            pointIdSpinner.setVisibility(View.VISIBLE);
                            projectNameSpinner.setVisibility(View.GONE);
                            appSpinnerLabel.setVisibility(View.GONE);
                            dialogView.findViewById(R.id.dmsInputLayout).setVisibility(View.GONE);
                            dialogView.findViewById(R.id.crsInputLayout).setVisibility(View.GONE);
                            break;
                        case 5:
                            decDegLatEdit.setVisibility(View.GONE);
                            decDegLonEdit.setVisibility(View.GONE);
                            utmEasting.setVisibility(View.GONE);
                            utmNorthing.setVisibility(View.GONE);
                            utmZone.setVisibility(View.GONE);
                            utmHemiBox.setVisibility(View.GONE);
                            freeFormEdit.setVisibility(View.GONE);
                            pointIdSpinner.setVisibility(View.GONE);
                            projectNameSpinner.setVisibility(View.VISIBLE);
                            appSpinnerLabel.setVisibility(View.GONE);
                            dialogView.findViewById(R.id.dmsInputLayout).setVisibility(View.GONE);
                            dialogView.findViewById(R.id.crsInputLayout).setVisibility(View.GONE);
                            break;
                        case 6:
                            decDegLatEdit.setVisibility(View.GONE);
                            decDegLonEdit.setVisibility(View.GONE);
                            utmEasting.setVisibility(View.GONE);
                            utmNorthing.setVisibility(View.GONE);
                            utmZone.setVisibility(View.GONE);
                            utmHemiBox.setVisibility(View.GONE);
                            freeFormEdit.setVisibility(View.GONE);
                            pointIdSpinner.setVisibility(View.GONE);
                            projectNameSpinner.setVisibility(View.GONE);
                            appSpinnerLabel.setVisibility(View.GONE);
                            dialogView.findViewById(R.id.dmsInputLayout).setVisibility(View.GONE);
                            dialogView.findViewById(R.id.crsInputLayout).setVisibility(View.VISIBLE);
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView adapterView) {
                }
            });
            dialogBuilder.setTitle(getString(R.string.lblOptions2));
            dialogBuilder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The dialog is closed before any input is checked. Every failure path below
                    // therefore ends with a toast or with nothing at all, never with the dialog
                    // still open for a retry.
                    dialog.dismiss();
                    switch (adRequestPending) {
                        case 0: {
                            if ((decDegLatEdit.getText().length() == 0) || (decDegLonEdit.getText().length() == 0)) {
                                return;
                            }

                            try {
                                double testValue = Double.parseDouble(decDegLatEdit.getText().toString());
                                if (testValue < -90.0) {
                                    Toast.makeText(MainActivity.this,
                                            getString(R.string.err_invalid_latitude),
                                            Toast.LENGTH_SHORT).show();
                                }
                                if (testValue > 90.0) {
                                    Toast.makeText(MainActivity.this,
                                            getString(R.string.err_invalid_latitude),
                                            Toast.LENGTH_SHORT).show();
                                }

                                double targetLongitude = Double.parseDouble(decDegLonEdit.getText().toString());
                                if (targetLongitude < -180.0) {
                                    Toast.makeText(MainActivity.this,
                                            getString(R.string.err_invalid_longitude),
                                            Toast.LENGTH_SHORT).show();
                                }
                                if (targetLongitude > 180.0) {
                                    Toast.makeText(MainActivity.this,
                                            getString(R.string.err_invalid_longitude),
                                            Toast.LENGTH_SHORT).show();
                                }
                                // The toasts above do not stop execution, so this check is what
                                // keeps an out-of-range value from becoming the target. Only
                                // values strictly inside the ranges are applied. A latitude of
                                // exactly 90 or -90 neither raises a toast nor is applied.
                                if ((testValue > -90.0) && (testValue < 90.0) && (targetLongitude > -180.0) && (targetLongitude < 180.0)) {
                                    // The label is "lat,lon", with each part passed through
                                    // roundSixDecimals. The stored target keeps the full parsed
                                    // precision.
                                    targetName = CoordinateFormat.roundSixDecimals(testValue) + "," + CoordinateFormat.roundSixDecimals(targetLongitude);
                                    targetLatitude = testValue;
                                    // This is qualified because the local targetLongitude above
                                    // shadows the field. Without the qualifier, only the local
                                    // would be set.
                                    MainActivity.this.targetLongitude = targetLongitude;
                                    runRefreshLabels(MainActivity.this);
                                }
                            } catch (Exception ex) {
                                Toast.makeText(MainActivity.this, getString(R.string.err_input_coordinates) + ex, Toast.LENGTH_SHORT).show();
                            }

                        }
                        break;
                        case 1: {
                            String northSouth = NorthSouthSpinner.getSelectedItem().toString();
                            String eastWest = EastWestSpinner.getSelectedItem().toString();
                            EditText latDegreesField = dialogView.findViewById(R.id.decDegLatDeg);
                            // These toasts only warn. The real stop for a missing degrees field is
                            // the check made after the defaults are filled in.
                            if (latDegreesField.getText().length() == 0) {
                                Toast.makeText(MainActivity.this,
                                        getString(R.string.err_enter_latitude_degrees),
                                        Toast.LENGTH_SHORT).show();
                            }

                            EditText latMinutesField = dialogView.findViewById(R.id.decDegLatMin);
                            if (latMinutesField.getText().length() == 0) {
                                // An empty minutes or seconds field is written back as "0" before
                                // parsing. For example, 8 degrees with blank minutes and seconds
                                // is read as 8 0 0.
                                latMinutesField.setText("0");
                            }
                            EditText latSecondsField = dialogView.findViewById(R.id.decDegLatSec);
                            if (latSecondsField.getText().length() == 0) {
                                latSecondsField.setText("0");
                            }
                            EditText lonDegreesField = dialogView.findViewById(R.id.decDegLonDeg);
                            if (lonDegreesField.getText().length() == 0) {
                                Toast.makeText(MainActivity.this,
                                        getString(R.string.err_enter_longitude_degrees),
                                        Toast.LENGTH_SHORT).show();
                            }

                            EditText lonMinutesField = dialogView.findViewById(R.id.decDegLonMin);
                            if (lonMinutesField.getText().length() == 0) {
                                lonMinutesField.setText("0");
                            }
                            EditText lonSecondsField = dialogView.findViewById(R.id.decDegLonSec);
                            if (lonSecondsField.getText().length() == 0) {
                                lonSecondsField.setText("0");
                            }
                            // Returning here leaves the target unchanged. The dialog is already
                            // dismissed, so the user has to reopen it to correct the entry.
                            if ((latDegreesField.getText().length() == 0) || (lonDegreesField.getText().length() == 0)) {
                                return;
                            }

                            try {
                                // Degrees and minutes are parsed as integers and seconds as a
                                // double. A fractional degree or minute value falls to the catch
                                // below.
                                double testDegrees = CoordinateFormat.toDecimalDegrees(
                                        Integer.parseInt(latDegreesField.getText().toString()),
                                        Integer.parseInt(latMinutesField.getText().toString()),
                                        Double.parseDouble(latSecondsField.getText().toString()));
                                // The hemisphere sign is applied after conversion, so degrees are
                                // meant to be typed unsigned. A typed -8 combined with S is
                                // negated back to a positive latitude.
                                if (northSouth.equals("S")) {
                                    testDegrees *= -1.0;
                                }

                                if (testDegrees < -90.0) {
                                    Toast.makeText(MainActivity.this,
                                            getString(R.string.err_invalid_latitude),
                                            Toast.LENGTH_SHORT).show();
                                }
                                if (testDegrees > 90.0) {
                                    Toast.makeText(MainActivity.this,
                                            getString(R.string.err_invalid_latitude),
                                            Toast.LENGTH_SHORT).show();
                                }

                                double testLongitude = CoordinateFormat.toDecimalDegrees(
                                        Integer.parseInt(lonDegreesField.getText().toString()),
                                        Integer.parseInt(lonMinutesField.getText().toString()),
                                        Double.parseDouble(lonSecondsField.getText().toString()));
                                if (eastWest.equals("W")) {
                                    testLongitude *= -1.0;
                                }

                                if (testLongitude < -180.0) {
                                    Toast.makeText(MainActivity.this,
                                            getString(R.string.err_invalid_longitude),
                                            Toast.LENGTH_SHORT).show();
                                }
                                if (testLongitude > 180.0) {
                                    Toast.makeText(MainActivity.this,
                                            getString(R.string.err_invalid_longitude),
                                            Toast.LENGTH_SHORT).show();
                                }
                                // The same exclusive bounds as the decimal mode apply. An
                                // out-of-range result only produces the toasts above and is never
                                // applied.
                                if ((testDegrees > -90.0) && (testDegrees < 90.0) && (testLongitude > -180.0) && (testLongitude < 180.0)) {
                                    targetName = CoordinateFormat.roundSixDecimals(testDegrees) + "," + CoordinateFormat.roundSixDecimals(testLongitude);
                                    targetLatitude = testDegrees;
                                    targetLongitude = testLongitude;
                                    runRefreshLabels(MainActivity.this);
                                }
                            } catch (Exception ex) {
                                Toast.makeText(MainActivity.this, getString(R.string.err_input_coordinates) + ex, Toast.LENGTH_SHORT).show();
                            }

                        }
                        break;
                        case 2: {
                            if (utmEasting.getText().length() == 0) {
                                Toast.makeText(MainActivity.this,
                                        getString(R.string.err_enter_easting_meters),
                                        Toast.LENGTH_SHORT).show();
                            }

                            if (utmNorthing.getText().length() == 0) {
                                Toast.makeText(MainActivity.this,
                                        getString(R.string.err_enter_northing_meters),
                                        Toast.LENGTH_SHORT).show();
                            }

                            if (utmZone.getText().length() == 0) {
                                Toast.makeText(MainActivity.this,
                                        getString(R.string.err_enter_UTM_zone),
                                        Toast.LENGTH_SHORT).show();
                            }

                            boolean alsoSouth = utmHemiBox.isChecked();
                            String northSouth = "N";
                            if (alsoSouth) {
                                northSouth = "S";

                            }
                            if ((utmEasting.getText().length() == 0) ||
                                    (utmNorthing.getText().length() == 0) ||
                                    (utmZone.getText().length() == 0)) {
                                return;
                            }

                            try {
                                double argEasting = Double.parseDouble(utmEasting.getText().toString());
                                double argNorthing = Double.parseDouble(utmNorthing.getText().toString());
                                int argZone = Integer.parseInt(utmZone.getText().toString());
                                double[] out = new double[2];
                                // utmToLatLon fills out[0] with latitude and out[1] with
                                // longitude, in radians, which is why both are converted below. A
                                // checked box means the southern hemisphere. Unlike the other
                                // manual modes, this result is applied without a range check.
                                CoordinateFormat.utmToLatLon(argEasting, argNorthing, argZone, alsoSouth, out);

                                double utmLatitude = CoordinateFormat.radiansToDegrees(out[0]);
                                double utmLongitude = CoordinateFormat.radiansToDegrees(out[1]);
                                // The label is rebuilt from the raw field text. For example, zone
                                // 50 with the box checked, easting 300000 and northing 9100000
                                // gives "50S 300000E 9100000N".
                                targetName = utmZone.getText().toString() + northSouth + " " +
                                        utmEasting.getText().toString() + "E " + utmNorthing.getText().toString() + "N";
                                targetLatitude = utmLatitude;
                                targetLongitude = utmLongitude;
                                runRefreshLabels(MainActivity.this);
                            } catch (Exception ex) {
                                // Any parse or conversion failure lands here with a fixed message.
                                // The exception text is not shown, unlike in the decimal and DMS
                                // modes.
                                Toast.makeText(MainActivity.this, getString(R.string.err_UTM_coordinates), Toast.LENGTH_SHORT).show();
                            }

                        }
                        break;
                        case 3:
                            if (freeFormEdit.getText().length() == 0) {
                                Toast.makeText(MainActivity.this, getString(R.string.err_location_format), Toast.LENGTH_SHORT).show();

                            }
                            if (freeFormEdit.getText().length() != 0) {
                                String inflater = freeFormEdit.getText().toString();

                                double testFreeForm[];
                                try {
                                    // Index 0 is taken as latitude and index 1 as longitude. The
                                    // typed text itself becomes the label, and no range check is
                                    // applied.
                                    testFreeForm = CoordinateFormat.parseLatLon(inflater);
                                    double testFreeLat = testFreeForm[0];
                                    double testFreeLon = testFreeForm[1];
                                    targetName = inflater;
                                    targetLatitude = testFreeLat;
                                    targetLongitude = testFreeLon;
                                    runRefreshLabels(MainActivity.this);
                                } catch (Exception e) {
                                    Toast.makeText(MainActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }
                            break;
                        case 4:
                            String targetPoint = pointIdSpinner.getSelectedItem().toString();
                            // The first entry is the placeholder added when the list was built,
                            // not a stored point, so choosing it is rejected.
                            if (targetPoint.equals(getString(R.string.adpointid))) {
                                Toast.makeText(MainActivity.this, getString(R.string.err_select_point), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Every matching row with non-null coordinates in column 1 is applied
                            // in turn and refreshes the labels each time. With several rows, the
                            // last parseable one wins. Stored coordinates are read as "lat,lon"
                            // text.
                            Cursor storedPoint = database.getCoordinateById(targetPoint);
                            if (storedPoint.getCount() != 0) {
                                targetName = "Point ID " + targetPoint;
                                while (storedPoint.moveToNext()) {
                                    if (storedPoint.getString(1) != null) {
                                        String newCoords = storedPoint.getString(1);
                                        String[] splitString = newCoords.split(",");
                                        try {
                                            double latitude = Double.parseDouble(splitString[0]);
                                            double longitude = Double.parseDouble(splitString[1]);
                                            targetLatitude = latitude;
                                            targetLongitude = longitude;
                                            runRefreshLabels(MainActivity.this);
                                        } catch (NumberFormatException e) {
                                            // A value that fails plain parsing is retried after
                                            // normalizeDigits. If that also fails, the row is
                                            // skipped and the target keeps whatever an earlier row
                                            // set.
                                            try {
                                                double latitude = Double.parseDouble(CoordinateFormat.normalizeDigits(splitString[0]));
                                                double longitude = Double.parseDouble(CoordinateFormat.normalizeDigits(splitString[1]));
                                                targetLatitude = latitude;
                                                targetLongitude = longitude;
                                                runRefreshLabels(MainActivity.this);
                                            } catch (NumberFormatException ignored) {

                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case 5:
                            String targetProject = projectNameSpinner.getSelectedItem().toString();
                            // As with point IDs, the first entry is the placeholder, not a real
                            // project name.
                            if (targetProject.equals(getString(R.string.profroj))) {
                                Toast.makeText(MainActivity.this, getString(R.string.err_select_project), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Rows are matched by project name. As in the point case, each
                            // parseable row overwrites the target, so the last one remains.
                            Cursor storedProject = database.getCoordinatesByName(targetProject);
                            if (storedProject.getCount() != 0) {
                                targetName = targetProject;
                                while (storedProject.moveToNext()) {
                                    if (storedProject.getString(1) != null) {
                                        String newCoords = storedProject.getString(1);
                                        String[] splitString = newCoords.split(",");
                                        try {
                                            double latitude = Double.parseDouble(splitString[0]);
                                            double longitude = Double.parseDouble(splitString[1]);
                                            targetLatitude = latitude;
                                            targetLongitude = longitude;
                                            runRefreshLabels(MainActivity.this);
                                        } catch (NumberFormatException e) {
                                            try {
                                                double latitude = Double.parseDouble(CoordinateFormat.normalizeDigits(splitString[0]));
                                                double longitude = Double.parseDouble(CoordinateFormat.normalizeDigits(splitString[1]));
                                                targetLatitude = latitude;
                                                targetLongitude = longitude;
                                                runRefreshLabels(MainActivity.this);
                                            } catch (NumberFormatException ignored) {

                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case 6:
                            if (adTextInput.getText().length() == 0) {
                                Toast.makeText(MainActivity.this, getString(R.string.err_no_distance_entered),
                                        Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                return;
                            }
                            // This is kept on the activity and reused as the label once the
                            // converted point passes the range check.
                            lastInputText = adTextInput.getText().toString();
                            try {
                                // Input is "<distance> <bearing>" separated by a single space, for
                                // example "150 45". A missing bearing or a non-number falls to the
                                // catch below.
                                String[] splitString = lastInputText.split(" ");
                                String distanceText = splitString[0];
                                String bearingText = splitString[1];
                                double distance = Double.parseDouble(distanceText);
                                double bearing = Double.parseDouble(bearingText);
                                String wgs84 = CoordinateFormat.convertToWgs84(distance, bearing);
                                // convertToWgs84 signals failure through these two sentinel
                                // strings rather than an exception. Any other result is parsed as
                                // two space-separated numbers.
                                if (wgs84.equals("NaN NaN")) {

                                    Toast.makeText(getApplicationContext(), getString(R.string.err_coordinate_in_mars),
                                            Toast.LENGTH_SHORT).show();



                                } else if (wgs84.equals("Error")) {

                                    Toast.makeText(getApplicationContext(), getString(R.string.err_invalid_coordinate),
                                            Toast.LENGTH_SHORT).show();


                                } else {
                                    // the converted text holds longitude first, then latitude
                                    String[] splitNewString = wgs84.split(" ");
                                    double newLongitude = Double.parseDouble(splitNewString[0]);
                                    double newLatitude = Double.parseDouble(splitNewString[1]);
                                    // Bounds are exclusive here as in the manual modes. A result
                                    // lying exactly on a pole or on ±180 is reported as out of
                                    // zone.
                                    if ((newLatitude > -90.0) &&
                                            (newLatitude < 90.0) &&
                                            (newLongitude > -180.0) &&
                                            (newLongitude < 180.0)) {
                                        targetName = lastInputText;
                                        targetLatitude = newLatitude;
                                        targetLongitude = newLongitude;
                                        runRefreshLabels(MainActivity.this);
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.err_latitude_out_of_zone),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception ex) {
                                Toast.makeText(getApplicationContext(), getString(R.string.err_invalid_info),
                                        Toast.LENGTH_SHORT).show();
                            }


                            break;
                    }
                }
            });
            dialogBuilder.setNegativeButton(getString(R.string.lblCancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            // The dialog is created only after both buttons and the spinner listener are attached,
            // so every handler is in place before it is shown.
            AlertDialog unlockDialog = dialogBuilder.create();
            unlockDialog.show();

        }
    }


}
