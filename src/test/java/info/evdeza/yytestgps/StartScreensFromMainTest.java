/*
 * Robolectric tests that start the main screen with preset preferences and a fed GPS fix, then
 * reach each other screen through the navigation drawer, the toolbar menu or a floating button.
 * The drawer, menu and fab helpers each trigger one entry and return the intent the main screen
 * started, read from its shadow. The start and startMap helpers check which class that intent
 * targets before building the screen from it. The CRS test moves the main screen through pause and
 * stop, then restart and resume, around the list screen, so the choice made there is read back at
 * the next fix. Where a test needs database rows, it inserts them before calling main.
 */
package info.evdeza.yytestgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.geo.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Issues 5 (item 3), 7, 8 and 9: the other screens, each started from the running main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensFromMainTest {

    /** The main screen as the start command runs it: direct GPS, fix 48.8584, 2.2945, 100 m. */
    private static ActivityController<MainActivity> main(String crs) {
        // The values are committed synchronously before launch, so the activity reads them while
        // it is created; only the CRS code differs between tests.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPref", 0).edit()
                .putString("CRSValue", crs).putBoolean("isWKTValue", false).putInt("isLatLongDisplayFormatValue", 0)
                .putString("currentActiveProjectValue", "no_project").putBoolean("isCRSLoadedValue", true).commit();
        RunApp.prepareDevice(true);
        ActivityController<MainActivity> c = RunApp.launch();
        // Feeding the fix before returning means every test opens screens from a main screen that
        // already holds this position.
        RunApp.feed(c.get(), RunApp.fix(48.8584, 2.2945, 100, 4.5f, 1.25f, 87.5f), true);
        return c;
    }

    /**
     * The drawer opens without animation, and the looper is idled after the item fires, so posted
     * work has run before the started intent is read; getNextStartedActivity consumes that intent,
     * so each call sees only what was started since the last read.
     */
    private static Intent drawer(MainActivity a, int id) {
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) a.findViewById(R.id.navigationDrawerID)).getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Calls the handler directly with the toolbar's own item and does not idle the looper, so only
     * intents started synchronously by the handler are returned.
     */
    private static Intent menu(MainActivity a, int id) {
        a.onOptionsItemSelected(((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id));
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Same pattern as menu, for a view that is clicked rather than a menu item.
     */
    private static Intent fab(MainActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Builds the activity the intent names, with that intent, as Android would. */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails early if the intent names a different screen; setup() runs the full create, start
        // and resume sequence.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The map screen, with tile downloads off before anything is drawn. */
    private static MapsActivity startMap(Intent intent) {
        assertEquals(MapsActivity.class.getName(), intent.getComponent().getClassName());
        // Only create runs at first, so tile downloads can be switched off on the view before
        // start and resume let the map draw.
        ActivityController<MapsActivity> c = Robolectric.buildActivity(MapsActivity.class, intent).create();
        c.get().mapView.setUseDataConnection(false);
        return c.start().resume().visible().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerAndMenuItemsStartTheirScreensAndIntents() {
        // The compass feature is turned on before any entry fires, so the compass entries start
        // the screen instead of showing the no-compass notice tested in TargetCompassTest.
        MainActivity a = main("EPSG:4326").get();
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);

        // Each built screen must not be finishing, which catches a screen that closes itself while
        // it is being created.
        assertFalse(start(ListActivity.class, drawer(a, R.id.nav_list_view)).isFinishing());
        assertFalse(start(LatlongToUtm.class, drawer(a, R.id.nav_coord_converter)).isFinishing());
        assertFalse(start(TargetCompass.class, drawer(a, R.id.nav_compass)).isFinishing());
        // The privacy entry starts an external view intent, not a screen of the app, so only its
        // action and data are checked.
        Intent privacy = drawer(a, R.id.nav_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://developer.example/privacy_policy_mgrsutmgps.html", privacy.getDataString());

        assertFalse(start(ListActivity.class, menu(a, R.id.btn_saved_data)).isFinishing());
        assertFalse(start(LatlongToUtm.class, menu(a, R.id.btn_converter)).isFinishing());
        assertFalse(start(TargetCompass.class, menu(a, R.id.btn_compass)).isFinishing());
        assertFalse(start(ListActivity.class, fab(a, R.id.fab_list)).isFinishing());
        // Rating also leaves the app, as a view intent on a market URI for the app's own package.
        Intent rate = menu(a, R.id.menu_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=info.evdeza.yytestgps", rate.getDataString());
    }

    @Test
    public void crsPickerListSearchPickShowsLambert93AndRefusesBadWkt() throws Exception {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Five CRS rows are stored, so the list screen's adapter below must report exactly five.
        for (String code : new String[]{"4326", "2154", "32631", "27572", "3857"}) db.insertCrs(code, null);
        ActivityController<MainActivity> c = main("EPSG:4326");
        MainActivity a = c.get();
        // The intent drawer returns is ignored, because the list screen starts only after item 1
        // of the picker dialog is clicked.
        drawer(a, R.id.nav_crs_setup);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent list = shadowOf(a).getNextStartedActivity();

        // The main screen is paused and stopped, as Android would do when another screen covers
        // it, so the later restart and resume follow the real lifecycle.
        c.pause().stop();
        // AsyncTask work is routed to a paused executor, so the list loads only when runAll is
        // called, and the looper idle then delivers the results before the count is checked.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ListCRSActivity crs = start(ListCRSActivity.class, list);
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, crs.crsListView.getAdapter().getCount());
        // The search helper returns the number of rows left after filtering: two for the name
        // search and one for the code.
        assertEquals(2, ListCRSActivityTest.search(crs, "Lambert"));
        assertEquals(1, ListCRSActivityTest.search(crs, "2154"));
        ListView rows = crs.crsListView;
        // After the code search, row 0 is the single remaining match; item 0 of the confirmation
        // dialog then picks it.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        crs.finish();

        // back on the main screen, at the next fix
        c.restart().start().resume();
        RunApp.feed(a, RunApp.fix(48.8584, 2.2945, 100, 4.5f, 1.25f, 87.5f), true);
        assertEquals("EPSG:2154", text(a, R.id.crsDataText));
        assertEquals("648237.302 6862271.682", text(a, R.id.crsDataLabel));

        // picker entry 3: the CRS shown, its "WKT" button opens the editor; unreadable WKT is refused
        drawer(a, R.id.nav_crs_setup);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        // The neutral button of the shown CRS dialog opens the WKT editor, and the looper is idled
        // so that editor exists before it is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) editor.findViewById(R.id.wktInput)).setText("PROJCS[nothing readable");
        editor.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        // Unreadable WKT leaves the export-titled dialog on top, WKT stays off and the CRS chosen
        // earlier is kept.
        assertEquals(a.getString(R.string.wkt_export), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(MainActivity.wktEnabled);
        assertEquals("EPSG:2154", text(a, R.id.crsDataText));
    }

    /**
     * Fills both fields, presses convert and idles the looper so any toast or result text is
     * posted before the caller checks it.
     */
    private static void convert(LatlongToUtm converter, String lat, String lon) {
        ((EditText) converter.findViewById(R.id.input_latitude)).setText(lat);
        ((EditText) converter.findViewById(R.id.input_longitude)).setText(lon);
        converter.findViewById(R.id.button_convert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void converterFromTheMainMenuConvertsSharesAndSaves() {
        MainActivity a = main("EPSG:4326").get();
        // The static flag is cleared before the screen is built, and the save below completes
        // after one looper idle without another dialog being handled.
        MainActivity.askDataName = false;
        LatlongToUtm converter = start(LatlongToUtm.class, menu(a, R.id.btn_converter));

        // A latitude above 90 and an empty longitude each produce their own toast.
        convert(converter, "91", "2.2945");
        assertEquals(converter.getString(R.string.invalid_latitude), ShadowToast.getTextOfLatestToast());
        convert(converter, "48.8584", "");
        assertEquals(converter.getString(R.string.empty_longitude), ShadowToast.getTextOfLatestToast());
        convert(converter, "48.8584", "2.2945");
        String result = text(converter, R.id.result_coordinate);
        // The DMS values follow from the decimals: 0.8584 × 60 = 51.504, which gives 51' and 0.504
        // × 60 = 30.24''; 0.2945 × 60 = 17.67, which gives 17' and 0.67 × 60 = 40.20''.
        assertTrue(result, result.contains("\nDMS: 48° 51' 30.24'' N | 2° 17' 40.20'' E\nUTM: 448252.001E 5411954.91N 31U"));
        // Spaces are removed before the MGRS check, so it does not depend on how the groups are
        // spaced in the shown text.
        assertTrue(result, result.replace(" ", "").contains("MGRS:31UDQ4825211955"));
        assertTrue(result, result.contains("\n+Codes: 8FW4V75V+9R"));

        converter.findViewById(R.id.result_coordinate).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Item 0 shares the result; the started intent wraps the share intent in EXTRA_INTENT, the
        // way a chooser intent does.
        Intent share = shadowOf(converter).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("+Codes: 8FW4V75V+9R"));
        // The row count is taken before saving, so the check holds even if earlier rows exist.
        int before = new DatabaseHelper(converter).getProjectCoordinates().getCount();
        converter.findViewById(R.id.result_coordinate).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Cursor rows = new DatabaseHelper(converter).getProjectCoordinates();
        assertEquals(before + 1, rows.getCount());
        rows.moveToLast();
        // The saved row holds the input as "lat,lon" text in column 1, not the converted formats.
        assertEquals("48.8584,2.2945", rows.getString(1));
        rows.close();
    }

    @Test
    public void mapFromEachEntryShowsTheProjectPointsAndReportPageLoads() {
        // Set before the rows are inserted and the screen is launched, and equal to the project
        // value that main writes to preferences.
        MainActivity.noProjectName = "no_project";
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertCoordinate("48.8584,2.2945", "", "", "0", "0", "", null, "", "Tower", "EPSG:4326", "0", "0");
        db.insertCoordinate("51.5007,-0.1246", "", "", "0", "0", "", null, "", "Ben", "EPSG:4326", "0", "0");
        db.insertCoordinate("40.6892,-74.0445", "", "", "0", "0", "", null, "", "Liberty", "EPSG:4326", "0", "0");
        MainActivity a = main("EPSG:4326").get();

        // All three intents are collected first, and each one then builds its own map, which must
        // show the same three markers in insertion order.
        for (Intent intent : new Intent[]{drawer(a, R.id.nav_map_view), fab(a, R.id.fab_map), menu(a, R.id.btn_map)}) {
            List<Marker> markers = new ArrayList<>();
            for (Overlay overlay : startMap(intent).mapView.getOverlays()) {
                if (overlay instanceof Marker) markers.add((Marker) overlay);
            }
            assertEquals(3, markers.size());
            assertEquals("Ben", markers.get(1).getTitle());
            assertEquals(51.5007, markers.get(1).getPosition().getLatitude(), 1e-9);
            assertEquals(-74.0445, markers.get(2).getPosition().getLongitude(), 1e-9);
        }

        // The report screen loads the report_url string resource in its web view.
        WebViewActivity report = start(WebViewActivity.class, menu(a, R.id.menu_report));
        String url = shadowOf(report.webView).getLastLoadedUrl();
        assertEquals(report.getString(R.string.report_url), url);
        // the report page lives on the same site as the privacy policy
        assertEquals(drawer(a, R.id.nav_privacy_policy).getData().getHost(), Uri.parse(url).getHost());
    }
}
