/*
 * Drives the CRS list screen under Robolectric in two runs. In the first, four codes are seeded
 * into the database with the list flag on and WKT off; the name loading is run by hand on a paused
 * executor, and then the test searches, taps rows and checks the dialogs, the active code and the
 * stored preference. In the second, the list flag is off, so the screen fills the table itself on
 * first start. Both runs replace the AsyncTask executor so that background work runs only when the
 * test calls runAll or runNext. The static flags on MainActivity must be set before the activity
 * is built.
 */
package info.evdeza.yytestgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.geo.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ListCRSActivityTest {

    /** Types into the SearchView and waits for the adapter's filter thread to publish. */
    static int search(ListCRSActivity activity, String text) throws InterruptedException {
        // Lets pending main-thread work run before the query is typed, so the new query starts
        // from a settled screen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The SearchView is looked up by walking the view tree; if none exists, find returns null
        // and setQuery throws.
        SearchView searchView = find(activity.getWindow().getDecorView());
        searchView.setQuery(text, false);
        // Filtering publishes from a thread of its own, so the test sleeps in real time and drains
        // the main looper between sleeps, about two seconds in all, until the adapter holds the
        // filtered rows.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity.crsListView.getAdapter().getCount();
    }

    /**
     * Depth-first walk in child order that returns the first SearchView found, or null when the
     * subtree has none.
     */
    static SearchView find(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                SearchView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static AlertDialog tapRow(ListCRSActivity activity, int position) {
        ListView list = activity.crsListView;
        // The row is built through the adapter rather than taken from the ListView's children,
        // because rows may not be laid out yet; the position also serves as the item id in the
        // click.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        // The click opens a dialog, so the latest dialog is the one for this row.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void namesSearchPickAndWktRefusal() throws Exception {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        for (String code : new String[]{"4326", "2154", "32631", "27572"}) {
            db.insertCrs(code, null);
        }
        MainActivity.crsListEnabled = true;
        MainActivity.wktEnabled = false;
        // Queued AsyncTask work stays parked on this executor until the test runs it, which lets
        // the progress state be read at each stage.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ListCRSActivity activity = Robolectric.buildActivity(ListCRSActivity.class).setup().get();

        // runAll finishes the name loading; idling the main looper then delivers the progress and
        // completion callbacks it posted.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressBar progress = activity.findViewById(R.id.progressBarNames);
        // One step per seeded code, so four codes give a maximum and a final progress of 4.
        assertEquals(4, progress.getMax());
        assertEquals(4, progress.getProgress());
        assertEquals(View.GONE, activity.findViewById(R.id.loadNamesTextView).getVisibility());
        View first = activity.crsListView.getAdapter().getView(1, null, activity.crsListView);
        assertEquals("2154", ((TextView) first.findViewById(R.id.crs_item_code)).getText().toString());
        assertEquals("RGF93 / Lambert-93", ((TextView) first.findViewById(R.id.crs_item_detail)).getText().toString());

        // Two of the four names contain "Lambert"; searching by the code "2154" leaves exactly one
        // row, at position 0, for the taps that follow.
        assertEquals(2, search(activity, "Lambert"));
        assertEquals(1, search(activity, "2154"));

        // The first entry of the row's choice list makes the code active, and the active code is
        // kept in three places: the static field, a toast and the CRSValue preference.
        AlertDialog choices = tapRow(activity, 0);
        assertEquals("EPSG:2154 RGF93 / Lambert-93", shadowOf(choices).getTitle().toString());
        shadowOf(choices).clickOnItem(0);
        assertEquals("EPSG:2154", MainActivity.crsCode);
        assertEquals("Active CRS set to EPSG:2154", ShadowToast.getTextOfLatestToast());
        assertEquals("EPSG:2154", activity.getSharedPreferences("myPref", Context.MODE_PRIVATE).getString("CRSValue", null));

        // The second entry shows the definition, whose message starts with the code on a line of
        // its own.
        shadowOf(tapRow(activity, 0)).clickOnItem(1);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("EPSG:2154\n"));

        // The third entry opens the WKT editor, prefilled with the definition text.
        shadowOf(tapRow(activity, 0)).clickOnItem(2);
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        EditText wkt = editor.findViewById(R.id.wkt_def_input);
        assertTrue(wkt.getText().toString().contains("Lambert"));
        // Unreadable WKT, applied through the neutral button, must bring up the problem dialog and
        // leave wktEnabled false.
        wkt.setText("PROJCS[nothing readable");
        editor.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.problem_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(MainActivity.wktEnabled);
    }

    @Test
    public void firstStartFillsTheTableWithEveryEpsgCode() {
        // With the list flag off, the screen starts by loading every supported code and shows a
        // progress dialog while the task is queued.
        MainActivity.crsListEnabled = false;
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ListCRSActivity activity = Robolectric.buildActivity(ListCRSActivity.class).setup().get();
        assertTrue(activity.progressDialog.isShowing());

        // runNext runs only the single queued loading task.
        background.runNext();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.progressDialog.isShowing());
        // The adapter holds one row per supported code, and the isCRSLoadedValue preference
        // records that the table was filled.
        assertEquals(activity.supportedCodes.size(), activity.crsListView.getAdapter().getCount());
        assertTrue(activity.supportedCodes.contains("2154"));
        assertTrue(activity.getSharedPreferences("myPref", Context.MODE_PRIVATE).getBoolean("isCRSLoadedValue", false));
    }
}
