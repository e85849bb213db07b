package info.evdeza.yytestgps;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cts.CRSFactory;
import app.geo.CoordinateFormat;
import app.geo.DatabaseHelper;
import app.geo.NativeAdDialog;

public class MainActivity extends AppCompatActivity implements
        SensorEventListener,
        NavigationView.OnNavigationItemSelectedListener
{

    SharedPreferences prefs;

    NumberFormat numberFormat;

    DatabaseHelper database;

    private static float[] orientationAngles = new float[3];
    boolean compassEnabled;

    private final int permissionRequestCode;
    private final int requestCamera;

    private final int cameraPermissionCode;

    boolean activityReady;

    TextView
            statusView,
            bearingLabel,
            elevationView,
            altitudeView2;

    FloatingActionButton
            fabExport,
            fabLocate,
            fabMap;
    /**
     * Location
     */
    private LocationUpdatesService locationService = null;

    private final AtomicBoolean
            busyFlag;

    CRSFactory crsFactory;  //Projection system

    NativeAdDialog adDialog ;

    private FrameLayout adContainer;

    double
            longitude,
            lastAltitude,
            bearing,
            speedValue,
            targetLongitude;

    boolean adLoaded;

    float speed;

    /**
     * Preferences
     */
    public static String
            crsCode = "EPSG:4326",
            timeFormat = "Default";

    public static String noProjectName = "no_project";

    public static int
            latLongFormat = 0,
            azimuthFormat = 0;

    public static boolean
            wktEnabled = false,
            flagL2 = false,
            flagD2 = false,
            flagE2 = false,
            flagK2 = false,
            autoIncrement = false,
            flagZ2 = false,
            flagI2 = false,
            askDataName = false;

    public static String namePrefix;

    /**
     * Check the camera permission before capturing an image
     */
    private void checkPermissions() {
        List<String> permissionsList = new ArrayList<>();
        List<String> permissionsNeeded = new ArrayList<>();

        // Add permissions to the list if they are missing
        if (!addPermissionIfMissing(permissionsList, Manifest.permission.CAMERA)) {
            permissionsNeeded.add(getString(R.string.camera_permit_denied));
        }

        // If there are any denied permissions, show a dialog or request permissions
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {

                // Need Rationale
                ArrayList<String> message = new ArrayList<>();
                message.add(getString(R.string.permission_deny_long_des));
                message.add(permissionsNeeded.get(0));

                // Append the remaining denied permissions
                for (int i = 1; i < permissionsNeeded.size(); i++) {
                    message.add(", " + permissionsNeeded.get(i));
                }

                String messageString = message.get(0);
                for (int i = 1; i < message.size(); i++) {
                    messageString = messageString + message.get(i);
                }

                showConfirmDialog(messageString,
                        (dialog, which) -> {
                            // Request the permissions
                            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                    100000002);
                        });

                return;
            }

            // Permissions are not granted
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    100000002);
        }
        else {
            // All permissions are granted
            captureImage();
        }
    }

    /**
     * Time Format Dialog
     */
    private void showTimeFormatDialog()
    {

        if (!isFinishing())
        {

            SharedPreferences.Editor editor = prefs.edit();

            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(getString(R.string.time_format));

            // Create an array of time format options
            String[] options = new String[]{"GMT", "UTC", "Default"};

            // Set the current time format as the default selected option
            int selectedIndex = 2;
            switch (timeFormat) {
                case "GMT":
                    selectedIndex = 0;
                    break;
                case "UTC":
                    selectedIndex = 1;
                    break;
            }

            builder.setSingleChoiceItems(options, selectedIndex, (dialog, which) -> {
                dialog.dismiss();

                // Update the timeFormat and shared preference based on the selected option
                switch (which) {
                    case 0:
                        timeFormat = "GMT";
                        editor.putString("timeFormatValue", "GMT");
                        editor.apply();
                        runRefreshLabels(MainActivity.this);
                        break;
                    case 1:
                        timeFormat = "UTC";
                        editor.putString("timeFormatValue", "UTC");
                        editor.apply();
                        runRefreshLabels(MainActivity.this);
                        break;
                    case 2:
                        timeFormat = "Default";
                        editor.putString("timeFormatValue", "Default");
                        editor.apply();
                        break;
                }
            });

            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        }

    }

    public void deleteProject(String name) {
        if (!isFinishing()) {
            SharedPreferences.Editor editor = prefs.edit();

            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(getString(R.string.alert));
            builder.setMessage(getString(R.string.confirm_delete_project));

            builder.setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
                Integer deletedRows = database.deleteProject(name);
                if (deletedRows > 0) {
                    database.deleteCoordinatesByProject(name);

                    // Reset the currently active project to "no_project" if it was the deleted project
                    if (noProjectName.equalsIgnoreCase(name)) {
                        noProjectName = "no_project";
                        editor.putString("currentActiveProjectValue", noProjectName);
                        editor.apply();
                    }

                    Toast.makeText(MainActivity.this, getString(R.string.project_deleted), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.project_not_deleted), Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
            });

            builder.setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss());

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    public void clearAllData()
    {

        if (!isFinishing())
        {

            SharedPreferences.Editor editor = prefs.edit();

            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(getString(R.string.title_clear_db));
            builder.setMessage(getString(R.string.message_clear_all_data));

            builder.setPositiveButton(getString(R.string.confirm), (dialog, which) ->
            {

                dialog.dismiss();

                database.clearCoordinates();
                database.clearProjects();

                showMessage(this,getString(R.string.project_deleted));

                noProjectName = "no_project";
                editor.putString("currentActiveProjectValue", noProjectName);
                editor.apply();

            });

            builder.setNegativeButton(getString(R.string.no), (dialog, which) ->
            {
                dialog.dismiss();
            });

            final AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }

    }

    public void showCreateProjectDialog()
    {

        if(!isFinishing())
        {

            SharedPreferences.Editor editor = prefs.edit();

            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

            final View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_create_project, null);

            builder.setView(dialogLayout);

            builder.setTitle(getString(R.string.dialog_create_project));

            EditText nameEditText = dialogLayout.findViewById(R.id.edt_project_name);
            EditText noteEditText = dialogLayout.findViewById(R.id.edt_project_note);
            CheckBox setAsActiveCheckbox = dialogLayout.findViewById(R.id.cb_set_project_active);

            builder.setPositiveButton(getString(R.string.ok), (dialog, which) ->
            {

                dialog.dismiss();

                if (nameEditText.getText().length() == 0)
                    showMessage(this,getString(R.string.project_name_empty));
                else
                {

                    String name = nameEditText.getText().toString();

                    String note = null;

                    if (noteEditText.getText().length() != 0)
                    {
                        note = noteEditText.getText().toString();
                    }

                    if (database.projectExists(name) || name.equals("no_project"))
                        showMessage(this,getString(R.string.project_with_same_name_exist));
                    else
                    {
                        if (database.insertProject(name, note))
                        {

                            showMessage(this,getString(R.string.project_created));

                            boolean setAsActive = setAsActiveCheckbox.isChecked();

                            if (setAsActive)
                            {
                                noProjectName = name;
                                editor.putString("currentActiveProjectValue", noProjectName);
                                editor.apply();
                            }

                        }
                    }

                }

            });

            builder.setNegativeButton(R.string.cancel, (dialog, which) ->
            {
                dialog.dismiss();
            });

            final AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }

    }

    public void showNameSettingsDialog() {

        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            final View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_save_data_name, null);
            builder.setView(dialogLayout);

            askDataName = prefs.getBoolean("isAskedDataNameValue", true);
            namePrefix = prefs.getString("namePrefixValue", "PT_");
            adLoaded = prefs.getBoolean("isAutoIncrementValue", false);

            EditText namePrefixEditText = dialogLayout.findViewById(R.id.edt_name_prefix);
            namePrefixEditText.setText(namePrefix);

            CheckBox autoIncrementCheckbox = dialogLayout.findViewById(R.id.cb_auto_increment);

            if (askDataName) {
                autoIncrementCheckbox.setVisibility(View.GONE);
            }

            if (adLoaded) {
                dialogLayout.findViewById(R.id.tv_name_prefix).setVisibility(View.VISIBLE);
            }

            if (adLoaded) {
                autoIncrementCheckbox.setChecked(true);
            } else {
                autoIncrementCheckbox.setChecked(false);
            }

            autoIncrementCheckbox.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) ->
            {
                if (buttonView.isChecked()) {
                    adLoaded = true;
                    dialogLayout.findViewById(R.id.tv_name_prefix).setVisibility(View.VISIBLE);
                } else {
                    adLoaded = false;
                    dialogLayout.findViewById(R.id.tv_name_prefix).setVisibility(View.GONE);
                }

            });

            CheckBox askNameCheckbox = dialogLayout.findViewById(R.id.cb_ask_data_name);

            if (askDataName) {
                askNameCheckbox.setChecked(true);
                dialogLayout.findViewById(R.id.tv_name_prefix).setVisibility(View.VISIBLE);
            } else {
                askNameCheckbox.setChecked(false);
                if (!adLoaded) {
                    dialogLayout.findViewById(R.id.tv_name_prefix).setVisibility(View.GONE);
                }
            }

            askNameCheckbox.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
                if (buttonView.isChecked()) {
                    dialogLayout.findViewById(R.id.tv_name_prefix).setVisibility(View.VISIBLE);
                    dialogLayout.findViewById(R.id.cb_auto_increment).setVisibility(View.GONE);
                } else {
                    dialogLayout.findViewById(R.id.cb_auto_increment).setVisibility(View.VISIBLE);
                    if (adLoaded) {
                        dialogLayout.findViewById(R.id.tv_name_prefix).setVisibility(View.VISIBLE);
                    } else {
                        dialogLayout.findViewById(R.id.tv_name_prefix).setVisibility(View.GONE);
                    }
                }
            });


            builder.setTitle(getString(R.string.save_data_name_settings));

            builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                dialog.dismiss();

                askDataName = askNameCheckbox.isChecked();
                String tempNamePrefix = namePrefix;
                namePrefix = namePrefixEditText.getText().toString();
                boolean isNamePrefixChanged = !tempNamePrefix.equalsIgnoreCase(namePrefix);
                autoIncrement = autoIncrementCheckbox.isChecked();

                if (askDataName) {
                    autoIncrement = false;
                }

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isAskedDataNameValue", askDataName);
                editor.putBoolean("isAutoIncrementValue", autoIncrement);
                editor.putString("namePrefixValue", namePrefix);
                editor.apply();

                if (autoIncrement && isNamePrefixChanged) {
                    onNamePrefixChanged(this);
                }
            });

            builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                dialog.dismiss();
            });

            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    public void showSelectProjectDialog()
    {

        if (!isFinishing()) {
            // Initialize AlertDialog.Builder
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

            // Inflate the layout for the dialog
            final View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_select_project, null);

            // Set the custom layout to the AlertDialog
            builder.setView(dialogLayout);

            // Set the title of the AlertDialog
            builder.setTitle(getString(R.string.select_project));

            // Retrieve the project names from the database
            List<String> strings = new ArrayList<>();
            strings.add("no_project");

            Cursor result = database.getAllProjects();
            if (result.getCount() != 0) {

                while (result.moveToNext()) {
                    String projectName = result.getString(1); // Project name column
                    strings.add(projectName);
                }

            }

            // Initialize the spinner
            Spinner spinner = dialogLayout.findViewById(R.id.list_project);

            // Create an ArrayAdapter for the spinner
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, strings);

            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Set the adapter on the spinner
            spinner.setAdapter(adapter);

            // Initialize the EditText for the project note
            EditText noteEditText = dialogLayout.findViewById(R.id.edt_project_note);

            // Set an OnItemSelectedListener to the spinner to handle item selection
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Get the selected project name
                    String selectedProjectName = spinner.getSelectedItem().toString();

                    if(selectedProjectName.equalsIgnoreCase("no_project"))
                        noteEditText.setText(getString(R.string.no_project_msg));
                    else
                    {

                        // Retrieve the project details from the database
                        Cursor result = database.getProjectByName(selectedProjectName);
                        if (result.getCount() != 0) {

                            while (result.moveToNext()) {
                                String note = result.getString(2);
                                if (note == null)
                                    noteEditText.setText(getString(R.string.no_note));
                                else
                                    noteEditText.setText(note);

                            }

                        }

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

            // Set the positive button click listener
            builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {

                    // Get the selected project name
                    String selectedProjectName = spinner.getSelectedItem().toString();

                    if (selectedProjectName.equalsIgnoreCase("no_project"))
                        showMessage(this,getString(R.string.cannot_delete_no_project));
                    else
                    {
                        dialog.dismiss();

                        // Ask to delete the selected project
                        deleteProject(selectedProjectName);
                    }

            });

            // Set the negative button click listener
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
            });

            // Create and show the AlertDialog
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

    }


    public final void addImageToGallery(File image)
    {
        try
        {
            MediaStore.Images.Media.insertImage(getContentResolver(), image.getAbsolutePath(), image.getName(), null);

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(image)));

        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.nav_map_view)
        {
            Intent i = new Intent(this, MapsActivity.class);
            startActivity(i);
        }

        if (id == R.id.nav_list_view)
        {
            Intent i = new Intent(this, ListActivity.class);
            startActivity(i);
        }

        if (id == R.id.nav_coord_converter)
        {
            Intent i = new Intent(this, LatlongToUtm.class);
            startActivity(i);
        }

        if (id == R.id.nav_choose_project)
        {
            showProjectSwitchDialog();
        }

        if (id == R.id.nav_create_new_project)
        {
            showCreateProjectDialog();
        }

        if (id == R.id.nav_select_project)
        {
            showSelectProjectDialog();
        }

        if (id == R.id.nav_truncate_all_table_rows)
        {
            clearAllData();
        }

        if (id == R.id.nav_compass)
        {
            openCompass();
        }

        if (id == R.id.nav_view)
        {
            showViewOptions();
        }

        if (id == R.id.nav_gps_options)
        {
            showGpsOptionsDialog();
        }

        if (id == R.id.nav_crs_setup)
        {
            showCrsPicker();
        }

        if (id == R.id.nav_name_settings)
        {
            showNameSettingsDialog();
        }

        if (id == R.id.nav_watermark_graphic)
        {
            showWatermarkDialog();
        }

        if (id == R.id.nav_privacy_policy)
        {
            try
            {

                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://developer.example/privacy_policy_mgrsutmgps.html")));

            } catch (Exception e) {
                Toast.makeText(this, "Error: " + e, Toast.LENGTH_SHORT).show();
            }

        }

        return false;
    }

    public void showProjectSwitchDialog() {

        if (!isFinishing()) {
            SharedPreferences.Editor editor = prefs.edit();

            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

            final View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_swap_current_project, null);

            builder.setView(dialogLayout);

            builder.setTitle(getString(R.string.switch_current_project));

            TextView currentProjectNameTextView = dialogLayout.findViewById(R.id.tv_current_project_name);
            currentProjectNameTextView.setText(getString(R.string.current_project) + noProjectName);

            // Create a HashMap to map indexes to names
            HashMap<Integer, String> projectMap = new HashMap<>();
            projectMap.put(0, "no_project");

            List<String> projectList = new ArrayList<>();
            projectList.add("no_project");

            Cursor projectCursor = database.getAllProjects();
            if (projectCursor.getCount() != 0) {
                int index = 1;
                while (projectCursor.moveToNext()) {
                    String projectName = projectCursor.getString(1);
                    projectList.add(projectName);
                    projectMap.put(index, projectName);
                    index++;
                }
            }

            Spinner projectSpinner = dialogLayout.findViewById(R.id.list_project);

            ArrayAdapter<String> projectAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, projectList);

            projectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            projectSpinner.setAdapter(projectAdapter);

            // Get the index of noProjectName from the projectMap
            int noProjectIndex = 0; // Default to index 0 if not found
            for (Map.Entry<Integer, String> entry : projectMap.entrySet()) {
                if (entry.getValue().equals(noProjectName)) {
                    noProjectIndex = entry.getKey();
                }
            }

            // Set the spinner selection based on the obtained index
            projectSpinner.setSelection(noProjectIndex);

            EditText projectNoteTextView = dialogLayout.findViewById(R.id.edt_project_note);

            projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Get the selected project name
                    String selectedProjectName = projectSpinner.getSelectedItem().toString();

                    if (selectedProjectName.equalsIgnoreCase("no_project"))
                        projectNoteTextView.setText(getString(R.string.no_project_msg));
                    else {

                        // Retrieve the project details from the database
                        Cursor result = database.getProjectByName(selectedProjectName);
                        if (result.getCount() != 0)
                        {

                            while (result.moveToNext())
                            {
                                String note = result.getString(2);
                                if (note == null)
                                    projectNoteTextView.setText(getString(R.string.no_note));
                                else
                                    projectNoteTextView.setText(note);

                            }

                        }

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

            builder.setPositiveButton(getString(R.string.ok), (dialog, which) ->
            {

                dialog.dismiss();

                noProjectName = projectSpinner.getSelectedItem().toString();

                editor.putString("currentActiveProjectValue", noProjectName);
                editor.apply();
                Toast.makeText(MainActivity.this, getString(R.string.current_project) + noProjectName, Toast.LENGTH_SHORT).show();

            });

            builder.setNegativeButton(R.string.cancel, (dialog, which) ->
            {
                dialog.dismiss();
            });

            final AlertDialog alertDialog = builder.create();

            final Button dialogButton = dialogLayout.findViewById(R.id.btn_add_project);
            dialogButton.setOnClickListener((View v) ->
            {
                alertDialog.dismiss();
                showCreateProjectDialog();
            });

            alertDialog.show();

        }

    }


    public void showCrsDialog() {
        if (!isFinishing()) {
            SharedPreferences.Editor editor = prefs.edit();

            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            final View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_change_coordinate_system, null);
            builder.setView(dialogLayout);
            builder.setTitle(getString(R.string.custom_crs));
            builder.setMessage(getString(R.string.custom_epsg_crs));

            EditText cs = dialogLayout.findViewById(R.id.edt_custom_crs);
            cs.setText(crsCode);
            cs.setHint("EPSG:4326");

            builder.setPositiveButton(getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> {
                dialog.dismiss();
                if (cs.getText().length() == 0) {
                    Toast.makeText(MainActivity.this, getString(R.string.invalid_epsg_code), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    String crsCs = cs.getText().toString().replaceAll("\\s+", "");
                    if (CoordinateFormat.isValidCrs(crsCs)) {
                        crsCode = crsCs;
                        editor.putString("CRSValue", crsCs);
                        wktEnabled = false;
                        editor.putBoolean("isWKTValue", false);
                        editor.apply();
                        runRefreshLabels(MainActivity.this);
                        Toast.makeText(MainActivity.this, getString(R.string.crs_selected) + crsCode + " (" + CoordinateFormat.getCrsName(crsCode) + ")", Toast.LENGTH_SHORT).show();
                    } else {
                        runSetupDisplay(MainActivity.this);
                    }
                }
            });

            builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) (dialog, which) -> {
                dialog.dismiss();
            });

            builder.setNeutralButton("WKT", (DialogInterface.OnClickListener) (dialog, which) -> {
                dialog.dismiss();
                runWktExport(MainActivity.this);
            });

            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

    }

    public void showLocationPermissionDialog() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(getString(R.string.alert));
            builder.setMessage(getString(R.string.mandatory_permission));

            builder.setPositiveButton(getString(R.string.setup), (DialogInterface.OnClickListener) (dialog, which) ->
            {
                dialog.dismiss();
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        34);

            });

            builder.setNegativeButton(getString(R.string.exit), (DialogInterface.OnClickListener) (dialog, which) ->
            {
                dialog.dismiss();
                finishAffinity();
            });

            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

}
