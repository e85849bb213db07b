package info.evdeza.yytestgps;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.Priority;

import l2.e_2;

import t2.f_2;
import t2.l_2;

/**
 * Bound service that requests high-accuracy fused location updates and broadcasts each fix
 * locally.
 */
public class LocationUpdatesService extends Service {
    private static final String TAG = LocationUpdatesService.class.getSimpleName();

    private final IBinder binder = new LocalBinder();

    private l2.b_2 fusedClient;
    private e_2 locationCallback;

    private LocationRequest locationRequest;

    private boolean started = false;
    private Location lastLocation ;

    public class LocalBinder extends Binder {
        LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    /**
     * Sets the location request parameters.
     */
    private void createLocationRequest() {
        // Updates are asked for every 2000 ms at high accuracy.
        LocationRequest.Builder builder = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 2000);
        locationRequest = builder.build();
    }

    /**
     * Sets the last current location
     */
    @SuppressLint("MissingPermission")
    private void requestLastLocation() {
        try {
            // Only seeds lastLocation; a failed or empty result leaves it unchanged.
            fusedClient.d().c(new f_2() {
                @Override
                public void a(@NonNull l_2 task) {
                    if (task.n() && task.k() != null) {
                        lastLocation = (Location) task.k();
                    } else {
                        Log.w(TAG, "Failed to get location.");
                    }
                }
            });
        } catch (SecurityException unlikely) {
            Log.e(TAG, "Lost location permission." + unlikely);
        }
    }

    @Override
    public void onCreate() {

        fusedClient = l2.f_2.a(this);

        locationCallback = new e_2() {
            @Override
            public void b(LocationResult result) {
                super.b(result);
                broadcastLocation(result.d());
            }
        };

        createLocationRequest();
        requestLastLocation();
    }

    private void broadcastLocation(Location location) {
        Log.i(TAG, "New location: " + location);
        lastLocation = location;
        // Receivers must register for this exact action and read the location from this extra key.
        Intent intent = new Intent("com.example.gpstest.broadcast");
        intent.putExtra("com.example.gpstest.location", location);
        Z.a_2.b(getApplicationContext()).d(intent);
    }

    public void removeLocationUpdates() {
        Log.i(TAG, "Removing location updates");
        try {
            fusedClient.c(locationCallback);
            stopSelf();
        } catch (SecurityException unlikely) {
            Log.e(TAG, "Lost location permission. Could not remove updates. " + unlikely);
        }
    }

    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        Log.i(TAG, "Requesting location updates");
        // The service starts itself so that updates keep arriving after every client unbinds.
        startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        try {
            // Callbacks are delivered on the calling thread's looper, so the caller must have one.
            fusedClient.a(locationRequest, locationCallback, Looper.myLooper());
        } catch (SecurityException unlikely) {
            Log.e(TAG, "Lost location permission. Could not request updates. " + unlikely);
        }
    }

    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "Last client unbound from service");
        // Returning true means onRebind is called when a client binds again.
        return true;
    }

    @Override
    public void onDestroy() {

    }



}
