/*
 * Checks that the map screen turns saved points of the active project into Marker overlays and
 * that an empty database still shows the map with a toast. Points are written straight through
 * DatabaseHelper, and the static MainActivity.noProjectName is switched between inserts so that
 * one row lands in a different project. The start helper reaches into the created activity before
 * it is started, then drains the main looper so that work posted while the screen comes up
 * finishes before any assertion.
 */
package info.evdeza.yytestgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.geo.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    /** Starts the screen as MainActivity does, with tile downloads off before anything is drawn. */
    private static MapsActivity start() {
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class).create();
        controller.get().mapView.setUseDataConnection(false);
        MapsActivity activity = controller.start().resume().visible().get();
        // Runs the tasks queued on the main looper, so markers, the map centre and any toast exist
        // when the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsOneMarkerPerSavedPointOfTheActiveProject() {
        MainActivity.noProjectName = "no_project";
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertCoordinate("48.8584,2.2945", "", "", "0", "0", "", null, "", "Tower", "EPSG:4326", "0", "0");
        // This row has no name, and the test expects its marker titled "ID 2", the second inserted
        // row, so a nameless point falls back to a title built from its row id.
        db.insertCoordinate("51.5007,-0.1246", "", "", "0", "0", "", null, "", null, "EPSG:4326", "0", "0");
        MainActivity.noProjectName = "other";
        // Saved while "other" is the project, so this row must not produce a marker.
        db.insertCoordinate("0.0,0.0", "", "", "0", "0", "", null, "", "Elsewhere", "EPSG:4326", "0", "0");
        MainActivity.noProjectName = "no_project";
        db.insertCoordinate("40.6892,-74.0445", "", "", "0", "0", "", null, "", "Liberty", "EPSG:4326", "0", "0");

        MapsActivity activity = start();
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : activity.mapView.getOverlays()) {
            if (overlay instanceof Marker) markers.add((Marker) overlay);
        }
        // Four rows were inserted and the one from "other" is left out, which leaves three markers
        // kept in insert order.
        assertEquals(3, markers.size());
        assertEquals("Tower", markers.get(0).getTitle());
        assertEquals("ID 2", markers.get(1).getTitle());
        assertEquals("Liberty", markers.get(2).getTitle());
        assertEquals(51.5007, markers.get(1).getPosition().getLatitude(), 1e-9);
        assertEquals(-0.1246, markers.get(1).getPosition().getLongitude(), 1e-9);
        // The map ends up centred on the last active-project point (Liberty), checked to 1e-3
        // degrees.
        IGeoPoint centre = activity.mapView.getMapCenter();
        assertEquals(40.6892, centre.getLatitude(), 1e-3);
        assertEquals(-74.0445, centre.getLongitude(), 1e-3);
    }

    @Test
    public void anEmptyProjectShowsTheMapAndTheNoDataMessage() {
        // No points are inserted in this test, so the project has no data to draw.
        MapsActivity activity = start();
        assertTrue(activity.mapView.isShown());
        assertEquals(activity.getString(R.string.you_have_not_captured_any_coordinates), ShadowToast.getTextOfLatestToast());
    }
}
