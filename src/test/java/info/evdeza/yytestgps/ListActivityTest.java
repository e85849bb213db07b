package info.evdeza.yytestgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.geo.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

    @Before
    public void savePoints() {
        MainActivity.noProjectName = "Survey";
        MainActivity.isTracking = false;
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertCoordinate("48.1,11.5", "32U 691000 5334000", "32UPU9100034000", "520", "4", "Record Date: 2026-12-18 10:00:00", "gate", "691000 5334000", "Alpha Camp", "EPSG:32632", "0", "0");
        db.insertCoordinate("48.2,11.6", "32U 698000 5345000", "32UPU9800045000", "530", "5", "Record Date: 2026-12-18 11:00:00", "bridge", "698000 5345000", "Beta Ridge", "EPSG:32632", "0", "0");
        db.insertCoordinate("48.3,11.7", "32U 705000 5356000", "32UPU0500056000", "540", "6", "Record Date: 2026-12-18 12:00:00", "shore", "705000 5356000", "Alpine Lake", "EPSG:32632", "0", "0");
        MainActivity.noProjectName = "Other";
        db.insertCoordinate("0.1,0.1", "", "", "", "", "", "", "", "Alpha Elsewhere", "", "", "");
        MainActivity.noProjectName = "Survey";
    }

    private static String row(ListView list, int position, int viewId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
    }

    @Test
    public void listsSearchesAndDeletesTheProjectPoints() {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Alpha Camp", row(list, 0, R.id.idText));
        assertEquals("48.2,11.6", row(list, 1, R.id.dateText));
        assertEquals("32UPU0500056000", row(list, 2, R.id.speedText));
        assertEquals("shore", row(list, 2, R.id.longitudeText));

        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setQuery("ALP", true);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Alpine Lake", row(list, 1, R.id.idText));

        // Row action "Delete" (5) on the second row, confirmed with Yes.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1);
        AlertDialog menuDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location no. 3", shadowOf(menuDialog).getTitle().toString());
        shadowOf(menuDialog).clickOnItem(5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Location data deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(new DatabaseHelper(activity).getCoordinateById("3").moveToFirst());
    }

    @Test
    public void menuSharesExportsAndSwitchesColumns() {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);

        activity.onOptionsItemSelected(menu.findItem(R.id.action_share_list));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Alpha Camp\nLatLong: 48.1,11.5\nUTM: 32U 691000 5334000\n"));
        assertTrue(text, text.contains("EPSG:32632: 705000 5356000\nAltitude: 540\n"));
        assertFalse(text.contains("Elsewhere"));

        activity.onOptionsItemSelected(menu.findItem(R.id.action_export_all));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        assertEquals("survey.kml", create.getStringExtra(Intent.EXTRA_TITLE));

        // ID column on, name column off: the switches act on the views holding the ID and the name.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.nameText).getVisibility());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_show_hide_columns));
        AlertDialog columns = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) columns.findViewById(R.id.cb_show_id)).setChecked(true);
        ((CheckBox) columns.findViewById(R.id.cb_show_name)).setChecked(false);
        columns.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.nameText).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.idText).getVisibility());
    }
}
