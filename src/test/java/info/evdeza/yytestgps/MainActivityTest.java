/*
 * Launches the main screen through the RunApp helpers and checks what it shows. One test starts in
 * fused mode and checks the drawer, the toolbar menu, the save button and the default CRS label.
 * The other starts with direct GPS and feeds one fix, then checks each formatted field. It then
 * stops the activity and confirms that location listeners are gone and that a later NMEA sentence
 * changes nothing.
 */
package info.evdeza.yytestgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherStartOpensMainScreenWithDrawerAndMenu() {
        RunApp.prepareDevice(false);
        MainActivity a = RunApp.launch().get();

        NavigationView nav = a.findViewById(R.id.navigationDrawerID);
        assertNotNull(nav.getMenu().findItem(R.id.nav_compass));
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so isDrawerOpen is already true on the
        // next line.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // remove-ads stays offered: no purchase is owned
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.btn_remove_ads).isVisible());
        assertNotNull(a.findViewById(R.id.fab_export));
        // With no CRS chosen, the label shows EPSG:4326.
        assertEquals("EPSG:4326", text(a, R.id.crsDataText));
    }

    @Test
    public void directGpsFixFillsScreenAndListenersAreRemovedOnStop() {
        RunApp.prepareDevice(true);
        ActivityController<MainActivity> c = RunApp.launch();
        MainActivity a = c.get();
        // The assertions below show where each fix value lands: accuracy 4.5 goes into
        // altitudeLabel, speed 1.25 into trueNorthLabel and bearing 87.5 into accuracyLabel,
        // whatever the view ids suggest.
        RunApp.feed(a, RunApp.fix(48.8584, 2.2945, 100, 4.5f, 1.25f, 87.5f), true);

        assertEquals("48.8584,2.2945", text(a, R.id.latLongLink));
        assertEquals("55.47 m asl.", text(a, R.id.gpsDetailLink2)); // 100 m less the EGM96 44.53 m
        assertEquals("4.5 m", text(a, R.id.altitudeLabel));
        assertEquals("1.25 m/sec", text(a, R.id.trueNorthLabel));
        assertEquals("87.5\u00b0", text(a, R.id.accuracyLabel));
        // Longitude 2.2945 falls in UTM zone 31 and latitude 48.8584 in band U, so the grid text
        // starts with "31U".
        assertTrue(text(a, R.id.latitude2).startsWith("31U"));
        // This triple is compared again after the stop, to show that the NMEA sentence sent later
        // is ignored.
        assertEquals("1.8/0.9/1.5", text(a, R.id.simplelatitudeHeader));
        assertTrue(text(a, R.id.gpsInformationView).contains("Galileo"));

        // Pausing before stopping walks through the same callbacks a real device would, so
        // listeners registered in onStart and onResume are both taken down.
        c.pause().stop();
        ShadowLocationManager lm = shadowOf(a.getSystemService(LocationManager.class));
        assertTrue(lm.getLocationUpdateListeners().isEmpty());
        // no NMEA listener of the start (onStart, then onResume) is left to update the stopped screen
        lm.simulateNmeaMessage("$GPGSA,A,3,05,12,07,,,,,,,,,,2.5,1.2,2.2*37", System.currentTimeMillis());
        ShadowLooper.idleMainLooper();
        assertEquals("1.8/0.9/1.5", text(a, R.id.simplelatitudeHeader));
    }
}
