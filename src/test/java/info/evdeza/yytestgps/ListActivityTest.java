/*
 * Exercises the saved-points list screen: its rows, search, column switches, row actions and
 * options menu. The setup stores four points in two projects, ids 1 to 4 in insertion order.
 * "Survey" is both the active project preference and MainActivity.noProjectName, so the list shows
 * ids 1 and 3. Helpers build row views straight from the ListView adapter and read them as text,
 * tap a row and pick from its action menu, confirm dialogs and read single database columns. The
 * action menu entries are 0 details, 1 rename, 2 note, 3 photo, 4 share, 5 delete, 6 map, 7
 * compass and 8 move.
 */
package info.evdeza.yytestgps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.geo.DatabaseHelper;

/** Issue 12: the saved points list, its menu and every row action. */
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
    /** The row views, in the order of the column switches below. */
    private static final int[] VIEWS = {R.id.text_project_id, R.id.text_name, R.id.text_lat_long, R.id.text_utm,
            R.id.text_mgrs, R.id.text_elevation, R.id.text_accuracy, R.id.text_date, R.id.text_note, R.id.text_crs, R.id.photoBox};
    /**
     * Switch i hides VIEWS[i], so the last switch, cb_show_altitude, pairs with photoBox.
     */
    private static final int[] SWITCHES = {R.id.cb_show_id, R.id.cb_show_name, R.id.cb_show_lat_long, R.id.cb_show_utm,
            R.id.cb_show_mgrs, R.id.cb_show_elevation, R.id.cb_show_accuracy, R.id.cb_show_gmt, R.id.cb_show_note, R.id.cb_show_crs, R.id.cb_show_altitude};
    /**
     * Opened in the setup on the application context; tests use it to read and change rows
     * directly, beside the screen.
     */
    private DatabaseHelper db;

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myPref", 0);
    }

    /**
     * n makes each point's fields distinct and predictable. For n = 3 the UTM is "32U 693000
     * 533000", MGRS "32UPU3", elevation "53", accuracy "3", CRS coordinate "693000 533000" and the
     * record hour 13. The row's project is taken from MainActivity.noProjectName, set first.
     */
    private void save(String project, String latLong, String note, String name, int n) {
        MainActivity.noProjectName = project;
        db.insertCoordinate(latLong, "32U 69" + n + "000 53" + n + "000", "32UPU" + n, "5" + n, "" + n,
                "Record Date: 2026-12-18 1" + n + ":00:00", note, "69" + n + "000 53" + n + "000", name, "EPSG:32632", "0", "0");
    }

    /** Four points in two projects; "Survey" is the active one. */
    @Before
    public void savePoints() {
        // Static fields keep their value between tests, so these flags are reset to false before
        // each one.
        MainActivity.filterEnabled = false;
        MainActivity.autoConnect = false;
        prefs().edit().putString("currentActiveProjectValue", "Survey").putBoolean("isSortByLatestDataValue", false).commit();
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertProject("Survey", "field survey");
        db.insertProject("Other", "office");
        // Ids 1 and 3 are in "Survey" and ids 2 and 4 in "Other". The second "Alpha" name and the
        // second "gate" note, both in "Other", test that search stays inside the active project.
        save("Survey", "48.1,11.5", "gate", "Alpha Camp", 1);
        save("Other", "0.1,0.1", "gate", "Alpha Elsewhere", 2);
        save("Survey", "48.2,11.6", "bridge", "Beta Ridge", 3);
        save("Other", "0.2,0.2", "", "Gamma", 4);
        // Reset last because save() left it at "Other", and both the screen and
        // getProjectCoordinates() must see "Survey".
        MainActivity.noProjectName = "Survey";
    }

    private static ListActivity list() {
        return Robolectric.buildActivity(ListActivity.class).setup().get();
    }

    private static View view(ListActivity a, int position) {
        ListView list = a.findViewById(R.id.list);
        // Passing no view to recycle builds a fresh row on each call, so it reflects the adapter's
        // current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static int count(ListActivity a) {
        return ((ListView) a.findViewById(R.id.list)).getAdapter().getCount();
    }

    /** The texts of a row's ten text columns. */
    private static String row(ListActivity a, int position) {
        View v = view(a, position);
        StringBuilder sb = new StringBuilder();
        // Only the first ten VIEWS entries are text views; photoBox is left out. Each text ends
        // with '|', so a row reads "id|name|...|crs|".
        for (int i = 0; i < 10; i++) sb.append(((TextView) v.findViewById(VIEWS[i])).getText()).append('|');
        return sb.toString();
    }

    /** Taps the row and picks an entry of its action menu (array menu_item_list). */
    private static AlertDialog act(ListActivity a, int position, int action) {
        ListView list = a.findViewById(R.id.list);
        // Populates the ListView's children so the item click has a row to hit.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
        // The dialog returned is the latest one after the pick, i.e. the one the chosen action
        // opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so updates and toasts posted by the button are done before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private String column(String id, int column) {
        // Column indexes used by the tests are 0 id, 7 note, 8 photo path, 10 name and 16 project.
        // "(no row)" marks a deleted point.
        Cursor c = db.getCoordinateById(id);
        return c.moveToFirst() ? c.getString(column) : "(no row)";
    }

    private static final byte[] PICKED = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};

    /** A gallery image, as the picker hands it back (installCamera also clears FileProvider's root cache). */
    private static Uri pickedPhoto(ListActivity a) throws Exception {
        MainScreenJobsTest.installCamera();
        File picked = new File(a.getCacheDir(), "IMG_0001.jpg");
        // getUriForFile succeeds only for a directory among the provider's configured paths, so
        // the image is written to the cache dir.
        Files.write(picked.toPath(), PICKED);
        return FileProvider.getUriForFile(a, "info.evdeza.yytestgps.fileprovider", picked);
    }

    /** The Glide request of a row's photo view, which names the image it loads. */
    private static String photoRequest(ListActivity a, int position) {
        // The tag is read as text; tests look in it for "model=" followed by the loaded path or
        // resource id.
        return String.valueOf(view(a, position).findViewById(R.id.photoBox).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    @Test
    public void listButtonOfTheMainScreenShowsTheActiveProjectNewestFirst() {
        // Newest first makes id 3 the first row.
        prefs().edit().putBoolean("isSortByLatestDataValue", true).commit();
        RunApp.prepareDevice(false);
        MainActivity main = RunApp.launch().get();
        main.findViewById(R.id.fab_list).performClick();
        // The list is built from the intent the main screen's list button started, so any extras
        // it carries reach the screen.
        ListActivity a = Robolectric.buildActivity(ListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(2, count(a));
        assertEquals("3|Beta Ridge|48.2,11.6|32U 693000 533000|32UPU3|53|3|Record Date: 2026-12-18 13:00:00|bridge|693000 533000|", row(a, 0));
        assertEquals("1|Alpha Camp|48.1,11.5|32U 691000 531000|32UPU1|51|1|Record Date: 2026-12-18 11:00:00|gate|691000 531000|", row(a, 1));
    }

    @Test
    public void searchFindsByNameOrByNoteWithinTheProjectAndKeepsTheFoundRows() throws Exception {
        ListActivity a = list();
        // A MenuBuilder filled by onCreateOptionsMenu gives access to the SearchView action view.
        MenuBuilder menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Name search ignores case, so "RIDGE" finds only "Beta Ridge".
        search.setQuery("RIDGE", true);
        assertEquals(1, count(a));
        // the found row renamed and its note edited: the list keeps showing that row
        AlertDialog rename = act(a, 0, 1);
        ((EditText) rename.findViewById(R.id.name)).setText("Ridge Two");
        ok(rename);
        AlertDialog note = act(a, 0, 2);
        ((EditText) note.findViewById(R.id.note)).setText("high bridge");
        ok(note);
        assertEquals("3|Ridge Two|48.2,11.6|32U 693000 533000|32UPU3|53|3|Record Date: 2026-12-18 13:00:00|high bridge|693000 533000|", row(a, 0));
        // A query that matches nothing leaves the last found row on screen.
        search.setQuery("nowhere", true);
        assertEquals(1, count(a));
        // a photo picked for the found row shows on that row, and only there once the search is cleared
        shadowOf(act(a, 0, 3)).clickOnItem(0);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(pickedPhoto(a)));
        // The picked photo is stored in column 8 of id 3, and the row's Glide request must name
        // that path.
        String model = "model=" + column("3", 8);
        assertTrue(photoRequest(a, 0), photoRequest(a, 0).contains(model));
        search.setQuery("", true);
        assertEquals(2, count(a));
        // With the search cleared the rows return in insertion order, so id 3 is row 1 and keeps
        // the photo, while row 0 loads the border drawable.
        assertTrue(photoRequest(a, 1).contains(model));
        assertTrue(photoRequest(a, 0), photoRequest(a, 0).contains("model=" + R.drawable.imageview_border));

        // focusing the search box asks for the mode: note
        TextView box = search.findViewById(androidx.appcompat.R.id.search_src_text);
        // The listener is called directly to bring up the mode dialog, where entry 1 is note
        // search.
        box.getOnFocusChangeListener().onFocusChange(box, true);
        AlertDialog mode = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.choose_search_option_mode), shadowOf(mode).getTitle().toString());
        shadowOf(mode).clickOnItem(1);
        search.setQuery("gate", true);
        // "gate" is the note of two points, but only "Alpha Camp" is in the active project.
        assertEquals(1, count(a));
        assertEquals("Alpha Camp", ((TextView) view(a, 0).findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void eachColumnSwitchHidesItsOwnColumnAndSurvivesARestart() {
        // Each pass unchecks only switch off. The row is then checked both on this screen and on a
        // newly built one, which proves the choice persists.
        for (int off = 0; off < SWITCHES.length; off++) {
            ListActivity a = list();
            shadowOf(a).clickMenuItem(R.id.action_show_hide_columns);
            AlertDialog columns = ShadowAlertDialog.getLatestAlertDialog();
            for (int i = 0; i < SWITCHES.length; i++) ((CheckBox) columns.findViewById(SWITCHES[i])).setChecked(i != off);
            ok(columns);
            for (ListActivity shown : new ListActivity[]{a, list()}) {
                View row = view(shown, 0);
                for (int i = 0; i < VIEWS.length; i++) {
                    assertEquals(off + "/" + i, i == off ? View.GONE : View.VISIBLE, row.findViewById(VIEWS[i]).getVisibility());
                }
            }
        }
    }

    @Test
    public void rowActionsRenameNoteShareMapCompassMoveAndDelete() {
        ListActivity a = list();
        act(a, 0, 0);
        Intent details = shadowOf(a).getNextStartedActivity();
        // Action 0 opens DetailActivity with the point's id under the extra key "1".
        assertEquals(DetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("1"));

        AlertDialog rename = act(a, 0, 1);
        EditText name = rename.findViewById(R.id.name);
        // The rename field starts with the current name.
        assertEquals("Alpha Camp", name.getText().toString());
        name.setText("Camp One");
        ok(rename);
        assertEquals(a.getString(R.string.name_edited_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("Camp One", column("1", 10));

        AlertDialog note = act(a, 0, 2);
        EditText noteText = note.findViewById(R.id.note);
        assertEquals("gate", noteText.getText().toString());
        noteText.setText("north gate");
        ok(note);
        assertEquals(a.getString(R.string.note_record_success), ShadowToast.getTextOfLatestToast());
        assertEquals("north gate", column("1", 7));
        // The row text shows both edits straight away.
        assertEquals("1|Camp One|48.1,11.5|32U 691000 531000|32UPU1|51|1|Record Date: 2026-12-18 11:00:00|north gate|691000 531000|", row(a, 0));

        // Row 1 is id 3; the share text lists its fields on separate lines and ends with a maps
        // URL.
        act(a, 1, 4);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Beta Ridge\nLat Long: 48.2,11.6\nUTM: 32U 693000 533000\nMGRS: 32UPU3\nCRS: 693000 533000\nElev: 53\nAcc: 3"
                + "\nGMT: Record Date: 2026-12-18 13:00:00\nNote: bridge\nURL: https://www.google.com/maps/place/48.2,11.6",
                send.getStringExtra(Intent.EXTRA_TEXT));

        act(a, 1, 6);
        Intent maps = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The map action opens a search URL with the lat/long as its query.
        assertEquals("https://www.google.com/maps/search/?api=1&query=48.2,11.6", maps.getDataString());

        // A compass feature and the fine location permission are both set before action 7, which
        // then starts TargetCompass with the id under "id".
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        act(a, 1, 7);
        Intent compass = shadowOf(a).getNextStartedActivity();
        assertEquals(TargetCompass.class.getName(), compass.getComponent().getClassName());
        assertEquals("3", compass.getStringExtra("id"));

        AlertDialog move = act(a, 1, 8);
        Spinner projects = move.findViewById(R.id.sp_project_move);
        // The spinner starts on the point's own project, and position 2 holds "Other" here.
        assertEquals("Survey", projects.getSelectedItem());
        projects.setSelection(2);
        assertEquals("Other", projects.getSelectedItem());
        ok(move);
        assertEquals(a.getString(R.string.project_moved_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("Other", column("3", 16));
        // The moved point leaves the list, so only id 1 remains.
        assertEquals(1, count(a));

        // Action 5 deletes after confirmation, and the row is gone from both the list and the
        // database.
        ok(act(a, 0, 5));
        assertEquals(a.getString(R.string.location_data_deleted_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(a));
        assertEquals("(no row)", column("1", 0));
    }

    @Test
    public void photoFromGalleryOrCameraWatermarkSettingsAndRemovePhoto() throws Exception {
        MainScreenJobsTest.installCamera();
        ListActivity a = list();
        Uri content = pickedPhoto(a);

        shadowOf(act(a, 0, 3)).clickOnItem(0);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A gallery pick is copied into the app's external Pictures dir, and the copy holds the
        // same bytes.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));
        assertEquals(a.getString(R.string.photo_attached_successfully), ShadowToast.getTextOfLatestToast());
        File stored = new File(column("1", 8));
        assertEquals(a.getExternalFilesDir("Pictures"), stored.getParentFile());
        assertArrayEquals(PICKED, Files.readAllBytes(stored.toPath()));
        assertTrue(photoRequest(a, 0), photoRequest(a, 0).contains("model=" + stored.getPath()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(act(a, 1, 3)).clickOnItem(1);
        Intent capture = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes to a FileProvider URI fixed before it starts, so its result carries no
        // data.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("info.evdeza.yytestgps.fileprovider", output.getAuthority());
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        // The file name is the point name in lower case with underscores, then a timestamp and a
        // number, e.g. beta_ridge_12345678_123456_7.jpg.
        assertTrue(column("3", 8), column("3", 8).matches(".*/Pictures/beta_ridge_\\d{8}_\\d{6}_\\d+\\.jpg"));

        // watermark settings: on, and a blue colour from the picker
        shadowOf(act(a, 0, 3)).clickOnItem(2);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) settings.findViewById(R.id.cb_photo_watermark)).setChecked(true);
        // Checking the watermark box shows the colour row.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_watermark_color).getVisibility());
        View colour = settings.findViewById(R.id.btn_hippron_color);
        colour.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup sliders = (ViewGroup) picker.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) sliders.getChildAt(0);
        ((SeekBar) ((ViewGroup) root.getChildAt(4)).getChildAt(1)).setProgress(255);
        // Child 5 of the picker's content root confirms the colour, after the SeekBar at child 1
        // of child 4 was set to 255.
        root.getChildAt(5).performClick();
        // The picked colour is stored at once as four comma-separated values, before the settings
        // dialog is confirmed.
        assertEquals("255,255,0,255", prefs().getString("watermarkTextColorValue", null));
        ok(settings);
        // The watermark switch is saved by the settings dialog's positive button.
        assertTrue(prefs().getBoolean("isPhotoWaterMarkValue", false));

        // remove photo: the file and the stored path go
        shadowOf(act(a, 0, 3)).clickOnItem(3);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        // Removing the copied photo clears column 8 and deletes the copy.
        assertNull(column("1", 8));
        assertFalse(stored.exists());

        // a file:// pick is stored by its own path; removing it keeps the user's file
        File mine = new File(a.getCacheDir(), "IMG_0001.jpg");
        shadowOf(act(a, 0, 3)).clickOnItem(0);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mine)));
        assertEquals(mine.getPath(), column("1", 8));
        shadowOf(act(a, 0, 3)).clickOnItem(3);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(column("1", 8));
        assertTrue(mine.exists());
    }

    @Test
    public void cameraPhotoReachesItsRowAfterTheListWasRecreated() throws Exception {
        MainScreenJobsTest.installCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ListActivity> c = Robolectric.buildActivity(ListActivity.class).setup();
        shadowOf(act(c.get(), 1, 3)).clickOnItem(1);
        // The capture path is held in this field until the camera answers.
        String capture = c.get().tempPhotoPath;

        Bundle state = new Bundle();
        // The saved bundle is what carries the pending path into the next instance.
        c.saveInstanceState(state).pause().stop().destroy();
        // The new instance, restored from that bundle, gets the camera result with request code 1
        // and no data, and must still store the path on id 3.
        Robolectric.buildActivity(ListActivity.class).setup(state).get().onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(capture, column("3", 8));
    }

    @Test
    public void menuSharesOpensTheStoreKeepsAdsUnpaidAndDeletesAll() {
        ListActivity a = list();
        shadowOf(a).clickMenuItem(R.id.action_share_list);
        // The shared list holds only the active project's points, one block each.
        String text = shadowOf(a).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Alpha Camp\nLatLong: 48.1,11.5\nUTM: 32U 691000 531000\nMGRS: 32UPU1\nEPSG:32632: 691000 531000\n"));
        assertTrue(text, text.contains("\nBeta Ridge\n") && !text.contains("Gamma"));

        shadowOf(a).clickMenuItem(R.id.action_open_play_store);
        // Opens the store page by the app's package id.
        assertEquals("market://details?id=info.evdeza.yytestgps", shadowOf(a).getNextStartedActivity().getDataString());

        shadowOf(a).clickMenuItem(R.id.action_remove_ads);
        // Confirming remove-ads with no purchase leaves autoConnect false and keeps the menu entry
        // visible.
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(MainActivity.autoConnect);
        MenuBuilder menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        // Both menu calls are made so the visibility set while preparing the menu is what the
        // assertion sees.
        a.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_remove_ads).isVisible());

        shadowOf(a).clickMenuItem(R.id.action_delete_all);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, count(a));
        // Delete all empties only the active project, and the two "Other" points remain.
        assertEquals(0, db.getProjectCoordinates().getCount());
        MainActivity.noProjectName = "Other";
        assertEquals(2, db.getProjectCoordinates().getCount());
        MainActivity.noProjectName = "Survey";
        // A second delete-all with nothing left shows the generic error toast.
        shadowOf(a).clickMenuItem(R.id.action_delete_all);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(a.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowActionsRefuseOrAskWhereTheyMust() throws Exception {
        // Emptying the name makes the rename dialog fall back to the name prefix.
        db.updateCoordinateName("1", "");
        MainActivity.namePrefix = "PT_";
        ListActivity a = list();
        // a nameless point is renamed starting from the name prefix
        assertEquals("PT_", ((EditText) act(a, 0, 1).findViewById(R.id.name)).getText().toString());

        // no compass: the notice; a compass without the location permission: asked, refused
        AlertDialog notice = act(a, 0, 7);
        // With no compass feature set, action 7 shows this notice instead of starting anything.
        assertEquals(a.getString(R.string.your_device_doesnt_have_hardware_compass), shadowOf(notice).getMessage().toString());
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        ok(act(a, 0, 7));
        // With a compass but no location permission, the action asks for it with request code 11;
        // a denial then shows the explanation dialog.
        assertEquals(11, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(11, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(a.getString(R.string.your_location_permission_is_denied_please_give_permission_to_use_location),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(a).getNextStartedActivity(); // the system's permission request
        // Nothing is started after the denial, so the compass screen never opens.
        assertNull(shadowOf(a).getNextStartedActivity());

        // moving a point into its own project is refused
        ok(act(a, 0, 8));
        // The move was confirmed with the spinner still on "Survey", the point's own project, so
        // it is refused and the project column is unchanged.
        assertEquals(a.getString(R.string.must_pick_project), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Survey", column("1", 16));

        // a picked image that cannot be read stores nothing; a cancelled camera removes its empty file
        shadowOf(act(a, 0, 3)).clickOnItem(0);
        // This content URI points to a file that does not exist, so the image cannot be read.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://info.evdeza.yytestgps.fileprovider/cache/missing.jpg")));
        assertEquals(a.getString(R.string.failed_to_attach_photo_try_again), ShadowToast.getTextOfLatestToast());
        assertNull(column("1", 8));
        MainScreenJobsTest.installCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(act(a, 0, 3)).clickOnItem(1);
        // Choosing the camera sets tempPhotoPath and creates its file before the capture.
        File temp = new File(a.tempPhotoPath);
        assertTrue(temp.exists());
        // A cancelled capture deletes that file and stores no path.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(temp.exists());
        assertNull(column("1", 8));
    }
}
