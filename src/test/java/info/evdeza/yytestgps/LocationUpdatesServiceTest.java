/*
 * Checks that the location service passes a fused-provider fix on as a local broadcast. A receiver
 * for the broadcast action is registered before the service is created. The service's private
 * location callback is then fetched by reflection and given one fix, and the main looper is idled
 * so that the broadcast is delivered. Exactly one received location with unchanged coordinates is
 * expected.
 */
package info.evdeza.yytestgps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationUpdatesServiceTest {
    @Test
    public void fusedFixIsBroadcastWithTheAgreedActionAndExtra() throws Exception {
        List<Location> received = new ArrayList<>();
        // The receiver collects the Parcelable location extra of each matching broadcast; it is
        // registered before the fix is sent so that nothing is missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getParcelableExtra("info.evdeza.yytestgps.location"));
            }
        }, new IntentFilter("info.evdeza.yytestgps.broadcast"));

        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        // The callback is reached by its field name, so renaming locationCallback breaks this
        // test.
        Field callback = LocationUpdatesService.class.getDeclaredField("locationCallback");
        callback.setAccessible(true);
        Location fix = new Location("fused");
        fix.setLatitude(48.8584);
        fix.setLongitude(2.2945);
        ((LocationCallback) callback.get(service)).onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        // LocalBroadcastManager delivers through a main-thread handler, so nothing arrives until
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        // A tolerance of 1e-9 means the coordinates must pass through without rounding.
        assertEquals(48.8584, received.get(0).getLatitude(), 1e-9);
        assertEquals(2.2945, received.get(0).getLongitude(), 1e-9);
    }
}
