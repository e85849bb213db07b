/*
 * Drives MainActivity through its menus, navigation drawer and dialogs under Robolectric, using
 * RunApp to prepare the device, launch the app and feed one fused fix at 48.8584, 2.2945, 100 m.
 * The small helpers click a menu or drawer item, pick a list row or press a button on the most
 * recently shown AlertDialog. Each of them idles the main looper afterwards, so every click has
 * taken effect before the next step reads the screen, the static settings, the preferences or the
 * database. Because each step acts on whichever dialog opened last, the order of the calls inside
 * a test matters.
 */
package info.evdeza.yytestgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import app.geo.DatabaseHelper;
import com.google.android.material.navigation.NavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndProjectsTest {

    /**
     * Casts the view to TextView, so the id passed in must name a text view on the current screen.
     */
    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A fresh install in fused mode, launched, with the Eiffel-tower fix fed. */
    private static ActivityController<MainActivity> start() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the stored preferences so every test starts from defaults; prepareDevice(false)
        // then stores fused mode.
        app.getSharedPreferences("myPref", 0).edit().clear().commit();
        RunApp.prepareDevice(false);
        ActivityController<MainActivity> c = RunApp.launch();
        // Without a fix, the coordinate, UTM and CRS fields would have nothing to show.
        feed(c.get());
        return c;
    }

    private static void feed(MainActivity a) {
        RunApp.feed(a, RunApp.fix(48.8584, 2.2945, 100, 4.5f, 1.25f, 87.5f), false);
    }

    /**
     * Every helper below relies on this, so a step that opens no new dialog would act on the
     * previous one.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Pass -1 when the menu item opens a custom dialog instead of a list to pick from.
     */
    private static void menu(MainActivity a, int id, int item) {
        shadowOf(a).clickMenuItem(id);
        if (item >= 0) choose(item);
    }

    /**
     * Triggers the drawer item by id, as a tap on it would, without opening the drawer.
     */
    private static void drawer(MainActivity a, int id) {
        ((NavigationView) a.findViewById(R.id.navigationDrawerID)).getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    private static void choose(int item) {
        shadowOf(dialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsChangeTheScreenAndSurviveRecreate() {
        ActivityController<MainActivity> c = start();
        MainActivity a = c.get();
        // The default decimal format shows latitude and longitude joined by a comma.
        assertEquals("48.8584,2.2945", text(a, R.id.latLongLink));
        // The UTM and azimuth texts are kept so that later checks can prove the format changes
        // altered them.
        String utm = text(a, R.id.gpsStatus2);
        String bearing = text(a, R.id.trueNorthMessage);

        menu(a, R.id.btn_main_menu, 0); choose(2);                   // lat/long: DMS
        menu(a, R.id.btn_main_menu, 1); choose(1);                   // UTM: plain
        a.findViewById(R.id.crsLabel).performClick(); choose(1);     // UTM datum: NAD27
        menu(a, R.id.btn_main_menu, 3); choose(1);                   // elevation: feet
        menu(a, R.id.btn_main_menu, 4); choose(1);                   // speed: km/h
        menu(a, R.id.btn_main_menu, 5); choose(1);                   // distance: km
        menu(a, R.id.btn_main_menu, 6); choose(1);                   // time: UTC
        a.findViewById(R.id.trueNorthMessage).performClick(); choose(2); // azimuth: DMS
        drawer(a, R.id.nav_crs_setup); choose(2);                    // custom EPSG code
        ((EditText) dialog().findViewById(R.id.edt_custom_crs)).setText("EPSG:2154");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        drawer(a, R.id.nav_watermark_graphic);                       // watermark on, position 2, green
        AlertDialog wm = dialog();
        ((CheckBox) wm.findViewById(R.id.cbWatermark)).setChecked(true);
        ((Spinner) wm.findViewById(R.id.spinnewWatermarkTextPosition)).setSelection(2);
        ShadowLooper.idleMainLooper();
        wm.findViewById(R.id.btnContinue).performClick();
        // The colour picker is a plain Dialog built in code, not an AlertDialog; row 3 holds the
        // green SeekBar and child 5 confirms the colour, and the string checked later follows from
        // this choice.
        LinearLayout picker = (LinearLayout) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        ((SeekBar) ((LinearLayout) picker.getChildAt(3)).getChildAt(1)).setProgress(255);   // G
        picker.getChildAt(5).performClick();
        // The picker only sets the colour; the watermark dialog's positive button stores all of
        // the watermark settings.
        press(wm, AlertDialog.BUTTON_POSITIVE);
        menu(a, R.id.btn_options_menu, 2);                            // screen: not always on, simple
        ((CheckBox) dialog().findViewById(R.id.screen_options_always_on)).setChecked(false);
        ((CheckBox) dialog().findViewById(R.id.screen_options_simple_view)).setChecked(true);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);

        // Pass 0 checks the screen right after the changes, and pass 1 checks it after recreate,
        // proving that each value was stored and is loaded again by onCreate.
        for (int pass = 0; pass < 2; pass++) {
            // DMS text carries the seconds mark, and the actual text is passed as the failure
            // message.
            assertTrue(text(a, R.id.latLongLink), text(a, R.id.latLongLink).contains("''"));
            assertNotEquals(utm, text(a, R.id.gpsStatus2));
            assertEquals("UTM NAD27", text(a, R.id.crsLabel));
            assertTrue(text(a, R.id.gpsDetailLink).endsWith(" ft"));
            // The fed speed of 1.25 m/s times 3.6 gives 4.5 km/h.
            assertEquals("4.5 km/h", text(a, R.id.trueNorthLabel));
            assertTrue(text(a, R.id.fixAccuracyLink).endsWith(" km"));
            assertNotEquals(bearing, text(a, R.id.trueNorthMessage));
            assertEquals("EPSG:2154", text(a, R.id.crsDataText));
            // The fix projected into EPSG:2154 must begin with 648; the actual label is passed as
            // the failure message.
            assertTrue(text(a, R.id.crsDataLabel), text(a, R.id.crsDataLabel).startsWith("648"));
            assertEquals(View.VISIBLE, a.findViewById(R.id.simpleLayout).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.normalLayout).getVisibility());
            // The keep-screen-on flag must be cleared because "always on" was unticked.
            assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            assertEquals("UTC", MainActivity.timeFormat);
            assertTrue(MainActivity.filterEnabled);
            assertEquals(2, MainActivity.watermarkTextPosition);
            assertEquals("255,255,255,0", MainActivity.watermarkTextColor);
            // Leaves before the reset so that the second pass ends the loop with the reloaded
            // values checked.
            if (pass == 1) break;
            // a new process starts from the static defaults: only what onCreate loads counts
            MainActivity.latLongFormat = MainActivity.azimuthFormat = MainActivity.distanceUnits = 0;
            MainActivity.showUtmBandLetter = true;
            MainActivity.timeFormat = "Default";
            MainActivity.filterEnabled = false;
            MainActivity.watermarkTextPosition = 0;
            MainActivity.watermarkTextColor = null;
            MainActivity.crsCode = "EPSG:4326";
            // The recreated activity has no fix yet, so the looper is idled and the same fix is
            // fed again.
            a = c.recreate().get();
            ShadowLooper.idleMainLooper();
            feed(a);
        }

        // Ticking this box switches to direct GPS, and the activity is expected to finish itself.
        drawer(a, R.id.nav_gps_options);                             // direct GPS: the app closes
        ((CheckBox) dialog().findViewById(R.id.dialog_view_options_always_on_display)).setChecked(true);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        SharedPreferences prefs = a.getSharedPreferences("myPref", 0);
        // The default passed here is true, so the assertion only holds if false was actually
        // written.
        assertFalse(prefs.getBoolean("isDefaultGPSReadingValue", true));
    }

    /**
     * Closes the cursor after reading its size, so callers can pass query results inline.
     */
    private static int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void projectCreatedAndActiveHoldsItsPointsUntilDeleted() {
        MainActivity a = start().get();
        // Saving then names points with the prefix "WP_" and a counter instead of asking for a
        // name.
        menu(a, R.id.btn_options_menu, 1);                            // data save: prefix + counter
        AlertDialog names = dialog();
        ((CheckBox) names.findViewById(R.id.cb_ask_data_name)).setChecked(false);
        ((CheckBox) names.findViewById(R.id.cb_auto_increment)).setChecked(true);
        ((EditText) names.findViewById(R.id.edt_name_prefix)).setText("WP_");
        press(names, AlertDialog.BUTTON_POSITIVE);
        // A second dialog follows to reset the counter, and it is confirmed here.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);                 // reset the counter
        a.findViewById(R.id.fab_export).performClick();               // one point in no_project

        drawer(a, R.id.nav_create_new_project);
        AlertDialog create = dialog();
        ((EditText) create.findViewById(R.id.edt_project_name)).setText("Survey");
        ((EditText) create.findViewById(R.id.edt_project_note)).setText("north field");
        ((CheckBox) create.findViewById(R.id.cb_set_project_active)).setChecked(true);
        press(create, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Survey", a.getSharedPreferences("myPref", 0).getString("currentActiveProjectValue", ""));
        // Two saves, one on each side of a fresh fix, put two points in the new active project.
        a.findViewById(R.id.fab_export).performClick();
        feed(a);
        a.findViewById(R.id.fab_export).performClick();

        DatabaseHelper db = new DatabaseHelper(a);
        Cursor points = db.getProjectCoordinates();
        // getProjectCoordinates returns only the rows of the active project, and column 10 holds
        // the point name.
        assertEquals(2, points.getCount());
        points.moveToNext();
        // The counter is not restarted per project: the no_project point took the first number, so
        // Survey's points are WP_2 and WP_3.
        assertEquals("WP_2", points.getString(10));
        points.moveToNext();
        assertEquals("WP_3", points.getString(10));
        points.close();

        menu(a, R.id.menu_projects, -1);                               // switch back to no_project
        ((Spinner) dialog().findViewById(R.id.list_project)).setSelection(0);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("no_project", a.getSharedPreferences("myPref", 0).getString("currentActiveProjectValue", ""));
        // Only the single point saved before Survey was created belongs to no_project.
        assertEquals(1, count(db.getProjectCoordinates()));

        drawer(a, R.id.nav_select_project);                           // delete Survey and its points
        ((Spinner) dialog().findViewById(R.id.list_project)).setSelection(1);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // The first press chooses Survey and the second confirms deleting it together with its
        // points.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, count(db.getAllCoordinates()));
        // no_project is not counted among the projects, which the count of 1 after creating "A" in
        // the name-rules test also shows.
        assertEquals(0, count(db.getAllProjects()));

        drawer(a, R.id.nav_truncate_all_table_rows);                   // clear all data
        // Confirms clearing every stored row, which leaves no coordinates in any project.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, count(db.getAllCoordinates()));
    }

    @Test
    public void crsPickerRefusesUnknownCodeAndBadWkt() {
        MainActivity a = start().get();
        drawer(a, R.id.nav_crs_setup); choose(2);
        ((EditText) dialog().findViewById(R.id.edt_custom_crs)).setText("EPSG:999999");
        // An unknown EPSG code is refused with a retry message, and the CRS shown stays EPSG:4326.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.invalid_crs_retry), shadowOf(dialog()).getMessage().toString());
        assertEquals("EPSG:4326", text(a, R.id.crsDataText));

        drawer(a, R.id.nav_crs_setup); choose(3);                    // current CRS, then its WKT
        // Choosing the current CRS opens a dialog whose neutral button shows its WKT in an editor.
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        AlertDialog editor = dialog();
        EditText wkt = editor.findViewById(R.id.wktInput);
        // The generated WKT is kept so it can be restored after the broken text has been tried.
        String good = wkt.getText().toString();
        wkt.setText("GEOGCS[\"broken\"");
        press(editor, AlertDialog.BUTTON_NEUTRAL);
        // Unparseable WKT brings up a message and leaves WKT mode off.
        assertEquals(a.getString(R.string.wkt_export_message), shadowOf(dialog()).getMessage().toString());
        assertFalse(MainActivity.wktEnabled);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);                 // edit again: a readable WKT
        ((EditText) dialog().findViewById(R.id.wktInput)).setText(good);
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("WKT", text(a, R.id.crsDataText));
        assertEquals("2.295 48.858", text(a, R.id.crsDataLabel));       // WKT targets get 3 decimals
        drawer(a, R.id.nav_crs_setup); choose(0);                    // reset to EPSG:4326 drops the WKT
        assertEquals("EPSG:4326", text(a, R.id.crsDataText));
        // Back on EPSG:4326 the label shows longitude then latitude, with 4 decimals.
        assertEquals("2.2945 48.8584", text(a, R.id.crsDataLabel));
        drawer(a, R.id.nav_crs_setup); choose(1);                    // the list, after its confirmation
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Choosing the list item and confirming starts ListCRSActivity.
        assertEquals(ListCRSActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void projectNameRulesAndNoProjectKept() {
        MainActivity a = start().get();
        // Each pair holds a name to try and the string resource expected in the reply: an empty
        // name is refused, no_project is reserved, and "A" is created once and then refused as a
        // duplicate.
        String[][] tries = {{"", "project_name_empty"}, {"no_project", "project_with_same_name_exist"},
                {"A", "project_created"}, {"A", "project_with_same_name_exist"}};
        for (String[] t : tries) {
            drawer(a, R.id.nav_create_new_project);
            ((EditText) dialog().findViewById(R.id.edt_project_name)).setText(t[0]);
            press(dialog(), AlertDialog.BUTTON_POSITIVE);
            // Looks up the message resource by its key, because the table stores names rather than
            // ids.
            int id = a.getResources().getIdentifier(t[1], "string", a.getPackageName());
            // The tried name is passed as the failure message, which shows which attempt failed.
            assertEquals(t[0], a.getString(id), shadowOf(dialog()).getMessage().toString());
        }
        // Of the four attempts only "A" was stored.
        assertEquals(1, count(new DatabaseHelper(a).getAllProjects()));
        drawer(a, R.id.nav_select_project);                           // no_project cannot be deleted
        // The spinner starts on no_project, and confirming the deletion of it is refused.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.cannot_delete_no_project), shadowOf(dialog()).getMessage().toString());
    }
}
