/*
 * Checks that export choices 0 to 5 of the active project give the same content whether they are
 * opened from the main screen or from the list screen. Each test loops over screens() and opens
 * the export list with pick(). For file formats it then answers the create-document request with
 * save(), which runs any queued background work, expects the ad dialog and reads the written file
 * back. The setup stores four points, one of them in another project, and routes AsyncTask through
 * a paused executor so background work waits until save() releases it.
 */
package info.evdeza.yytestgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import app.geo.DatabaseHelper;
import app.geo.NativeAdDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: each export choice of the active project, started from the main menu and from the list screen. */
@RunWith(RobolectricTestRunner.class)
public class ExportFromScreensTest {
    /**
     * AsyncTask work lands here and stays queued until runAll(), so save() can see the progress
     * dialog while the DXF task is still pending.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void saveProject() {
        // The active project "Site" and the CRS EPSG:2154 decide which points are exported and
        // which CRS DXF mode 1 reprojects into. Sorting by latest is off, so exports keep
        // insertion order.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPref", 0).edit()
                .putString("currentActiveProjectValue", "Site").putString("CRSValue", "EPSG:2154")
                .putBoolean("isWKTValue", false).putInt("isLatLongDisplayFormatValue", 0)
                .putBoolean("isSortByLatestDataValue", false).commit();
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The project of each inserted row follows MainActivity.noProjectName, so this point lands
        // in "Other". The KML check that "Elsewhere" is absent then proves exports keep to the
        // active project.
        MainActivity.noProjectName = "Other";
        db.insertCoordinate("1.5,1.5", "", "", "0", "0", "", "", "", "Elsewhere", "EPSG:4326", "0", "0");
        MainActivity.noProjectName = "Site";
        // This is the only point with a photo, and its path must come out in the CSV Photo1
        // column.
        db.insertCoordinateWithPhoto("48.8584,2.2945", "31U 448252E 5411955N", "31UDQ 48252 11955", "35.5 m", "4.0",
                "Record Date: 2026-12-18 10:00:00 UTC", "top floor", "648237.302 6862271.682", "Eiffel", "EPSG:2154", "0", "0",
                "/storage/Pictures/eiffel.jpg");
        // Its "170 m" altitude must come out as the bare 170 in the KML coordinates, and its
        // record date as the GPX time.
        db.insertCoordinate("45.764,4.8357", "31T 643099E 5068147N", "31TFL 43099 68147", "170 m", "5.0",
                "Record Date: 2026-12-18 11:00:00 UTC", "old town", "842666.659 6519924.367", "Lyon", "EPSG:2154", "0", "0");
        // a point without a date
        db.insertCoordinate("43.2965,5.3698", "31T 692450E 4796450N", "31TFJ 92450 96450", "12 m", "6.0",
                null, "harbour", "892390.222 6247035.257", "Marseille", "EPSG:2154", "0", "0");
        // From here on AsyncTask work goes to the paused executor, so save() decides when it runs.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** The main screen (launched, with a fix) and the list screen. */
    private static List<Activity> screens() {
        // Feeds a location at the first point's coordinates so the main screen is fully started
        // before its menu is used.
        RunApp.prepareDevice(false);
        MainActivity main = RunApp.launch().get();
        RunApp.feed(main, RunApp.fix(48.8584, 2.2945, 100, 4.5f, 0f, 0f), false);
        List<Activity> screens = new ArrayList<>();
        screens.add(main);
        // The list screen is built while the main one stays alive, and each loop iteration works
        // only on the screen it holds.
        screens.add(Robolectric.buildActivity(ListActivity.class).setup().get());
        return screens;
    }

    /** Opens the screen's export list (main menu btn_share_kml, list action_export_all) and picks an entry. */
    private static void pick(Activity a, int choice) {
        // The same index picks the same choice on both screens: 0 KML, 1 CSV, 2 GPX, 3 DXF, 4 text
        // share, 5 info.
        shadowOf(a).clickMenuItem(a instanceof MainActivity ? R.id.btn_share_kml : R.id.action_export_all);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
    }

    /** Answers the create-document request with a file in the cache dir; checks the ad dialog and returns the text. */
    private String save(Activity a, String ext) throws Exception {
        Intent create = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        assertEquals("*/*", create.getType());
        assertTrue(create.hasCategory(Intent.CATEGORY_OPENABLE));
        // The main screen names non-DXF files by a timestamp such as "12345678_123456.kml". Its
        // DXF and the list screen's exports are named "site.<ext>".
        String title = create.getStringExtra(Intent.EXTRA_TITLE);
        assertTrue(title, title.matches((a instanceof MainActivity && !ext.equals("dxf") ? "\\d{8}_\\d{6}" : "site") + "\\." + ext));
        // The file is named after the screen's class, e.g. MainActivity.kml, so the two screens of
        // one test never write the same output file.
        File file = new File(a.getCacheDir(), a.getClass().getSimpleName() + "." + ext);
        shadowOf(a).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        if (background.hasQueuedTasks()) {
            // the DXF reprojection runs in the background behind the progress dialog
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
            // Runs the queued task on the test thread. Its completion is posted to the main
            // looper, which the next line drains.
            background.runAll();
        }
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // After a successful save the latest dialog must be the showing NativeAdDialog. The
        // toString() message names whatever dialog appeared instead.
        assertTrue(dialog.toString(), dialog instanceof NativeAdDialog && dialog.isShowing());
        // the ad stand-in loads no ad: the dialog shows no ad view
        assertEquals(View.GONE, dialog.findViewById(R.id.native_exit).getVisibility());
        dialog.dismiss();
        // The file is read as UTF-8 because the CSV holds degree signs in its DMS column.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Counts literal occurrences of part. Pattern.quote keeps '<' or '.' from acting as regex, and
     * limit -1 keeps trailing empty pieces so a match at the very end still counts. Example:
     * "x<a><a>" split on "<a>" gives ["x","",""], three pieces, so 2.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void kmlHoldsThePlacemarksAndAFailedSaveShowsTheToast() throws Exception {
        for (Activity a : screens()) {
            pick(a, 0);
            String kml = save(a, "kml");
            // Three placemarks are expected: the three "Site" points, with the "Other" point left
            // out.
            assertEquals(3, count(kml, "<Placemark>"));
            assertTrue(kml, kml.contains("<name>Eiffel</name>"));
            assertTrue(kml, kml.contains("<description>top floor</description>"));
            // KML orders coordinates as longitude, latitude, altitude, so Lyon's 45.764,4.8357
            // with "170 m" becomes 4.8357,45.764,170.
            assertTrue(kml, kml.contains("<coordinates>4.8357,45.764,170</coordinates>"));
            assertFalse(kml.contains("Elsewhere"));

            // The second pick targets a file inside directories that do not exist, so the write
            // fails and the screen's error toast is expected.
            pick(a, 0);
            File noDir = new File(a.getCacheDir(), "no/such/dir.kml");
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(noDir)));
            // Each screen uses a different string resource for the failure, so the expected text
            // is chosen by screen type.
            assertEquals(a.getString(a instanceof MainActivity ? R.string.notSaved : R.string.an_error_occurred_while_saving_the_file),
                    ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void csvHasTheHeaderAndOneFullRowAPoint() throws Exception {
        for (Activity a : screens()) {
            pick(a, 1);
            String[] rows = save(a, "csv").split("\n");
            // The header plus one row for each of the three "Site" points.
            assertEquals(4, rows.length);
            assertEquals("\"ID\",\"Latitude\",\"Longitude\",\"DMS\",\"UTM\",\"MGRS\",\"CRS Coordinate\",\"CRS Code\",\"Elevation(MSL)\","
                    + "\"GPS Accuracy(m)\",\"Note\",\"Date Record\",\"Photo1\",\"Photo2\",\"Photo3\"", rows[0]);
            // Splitting on the quote-comma-quote separator gives 15 pieces only when a row, header
            // included, holds all 15 fields.
            for (String row : rows) assertEquals(row, 15, row.split("\",\"").length);
            // Elevation "35.5 m" is written as 35.5, and the DMS column is computed from
            // 48.8584,2.2945 rather than stored.
            assertTrue(rows[1], rows[1].startsWith("\"Eiffel\",\"48.8584\",\"2.2945\",\"48° 51' 30.24'' N | 2° 17' 40.20'' E\","
                    + "\"31U 448252E 5411955N\",\"31UDQ 48252 11955\",\"648237.302 6862271.682\",\"EPSG:2154\",\"35.5\",\"4.0\","
                    + "\"top floor\",\"Record Date: 2026-12-18 10:00:00 UTC\",\"/storage/Pictures/eiffel.jpg\","));
            // Marseille, inserted last, is the last row.
            assertTrue(rows[3], rows[3].startsWith("\"Marseille\",\"43.2965\",\"5.3698\","));
        }
    }

    @Test
    public void gpxIsOneTrackOfThreePointsWithOrWithoutADate() throws Exception {
        for (Activity a : screens()) {
            pick(a, 2);
            String gpx = save(a, "gpx");
            // All points go into a single track rather than one track each.
            assertEquals(1, count(gpx, "<trk>"));
            assertEquals(3, count(gpx, "<trkpt "));
            // Lyon's stored "Record Date: ... UTC" text comes out as an ISO time ending in Z.
            assertTrue(gpx, gpx.contains("<time>2026-12-18T11:00:00Z</time>"));
            // Marseille has no date, so its trkpt holds only ele, with "12 m" reduced to 12.
            assertTrue(gpx, gpx.matches("(?s).*<trkpt lat=\"43.2965\" lon=\"5.3698\">\\s*<ele>12</ele>\\s*</trkpt>.*"));
        }
    }

    /** Picks DXF, then WGS84 (0) or the active CRS (1) in the screen's CRS dialog; returns x,y of each POINT. */
    private List<double[]> dxf(Activity a, boolean activeCrs) throws Exception {
        pick(a, 3);
        // The CRS dialog differs by screen (export_mode_spinner on the main screen, sp_crs on the
        // list), but both use 0 for WGS84 and 1 for the active CRS.
        AlertDialog mode = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) mode.findViewById(a instanceof MainActivity ? R.id.export_mode_spinner : R.id.sp_crs)).setSelection(activeCrs ? 1 : 0);
        mode.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the work posted by the click has started the create-document
        // request before save() reads it.
        ShadowLooper.idleMainLooper();
        // Splitting on an optional \r lets both CRLF and LF line ends parse.
        String[] lines = save(a, "dxf").split("\r?\n");
        List<double[]> points = new ArrayList<>();
        // DXF is a sequence of group-code and value line pairs. A "0" code with value POINT opens
        // a new point, and codes 10 and 20 give its x and y; charAt(0) - '1' maps '1' to index 0
        // and '2' to index 1. Codes before the first POINT are ignored while the list is still
        // empty.
        for (int i = 0; i + 1 < lines.length; i += 2) {
            if (lines[i].trim().equals("0") && lines[i + 1].equals("POINT")) points.add(new double[2]);
            else if (!points.isEmpty() && lines[i].trim().matches("[12]0")) points.get(points.size() - 1)[lines[i].trim().charAt(0) - '1'] = Double.parseDouble(lines[i + 1]);
        }
        return points;
    }

    @Test
    public void dxfHoldsThreePointsInWgs84OrInTheActiveCrs() throws Exception {
        for (Activity a : screens()) {
            // In WGS84 mode x is the longitude and y the latitude, e.g. 2.2945 and 48.8584 for the
            // first point.
            List<double[]> wgs = dxf(a, false);
            assertEquals(3, wgs.size());
            assertEquals(2.2945, wgs.get(0)[0], 1e-9);
            assertEquals(48.8584, wgs.get(0)[1], 1e-9);
            assertEquals(5.3698, wgs.get(2)[0], 1e-9);

            // In active-CRS mode the points are reprojected to EPSG:2154 and must match the stored
            // CRS coordinates within 0.002. Indexes 0 to 2 follow insertion order.
            List<double[]> lambert = dxf(a, true);
            assertEquals(3, lambert.size());
            assertEquals(648237.302, lambert.get(0)[0], 0.002);
            assertEquals(6862271.682, lambert.get(0)[1], 0.002);
            assertEquals(842666.659, lambert.get(1)[0], 0.002);
            assertEquals(6519924.367, lambert.get(1)[1], 0.002);
            assertEquals(892390.222, lambert.get(2)[0], 0.002);
            assertEquals(6247035.257, lambert.get(2)[1], 0.002);
        }
    }

    @Test
    public void textShareHoldsTheThreePointsAndInfoExplains() {
        for (Activity a : screens()) {
            pick(a, 4);
            // The share goes through a chooser, so the SEND intent carrying the text is read from
            // its EXTRA_INTENT.
            Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            String text = send.getStringExtra(Intent.EXTRA_TEXT);
            assertEquals(3, count(text, "LatLong: "));
            // Each point gets one block in the order LatLong, UTM, MGRS, CRS, Altitude, Accuracy,
            // record date, Note.
            assertTrue(text, text.contains("LatLong: 48.8584,2.2945\nUTM: 31U 448252E 5411955N\nMGRS: 31UDQ 48252 11955\n"
                    + "EPSG:2154: 648237.302 6862271.682\nAltitude: 35.5 m\nAccuracy: 4.0\nRecord Date: 2026-12-18 10:00:00 UTC\nNote: top floor\n"));
            // The dateless Marseille point is still shared.
            assertTrue(text, text.contains("LatLong: 43.2965,5.3698\n"));

            // Choice 5 only shows a message, and each screen uses its own string resource for it.
            pick(a, 5);
            assertEquals(a.getString(a instanceof MainActivity ? R.string.export_info : R.string.kml_export_note),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }
}
