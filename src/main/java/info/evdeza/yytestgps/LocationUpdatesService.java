/*
 * Wraps the fused location provider as a bound service. onCreate builds the callback and a
 * high-accuracy request, and fetches the last known location. requestLocationUpdates also starts
 * the service so it keeps running after clients unbind, then registers the callback. Each result
 * is rebroadcast in-process through LocalBroadcastManager. removeLocationUpdates unregisters the
 * callback and stops the service. Clients reach the instance through LocalBinder.getService.
 */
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class LocationUpdatesService extends Service {
    private static final String TAG = LocationUpdatesService.class.getSimpleName();

    /**
     * A single binder instance is returned for every bind.
     */
    private final IBinder binder = new LocalBinder();

    private FusedLocationProviderClient fusedClient;
    private LocationCallback locationCallback;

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
        // Requests high-accuracy fixes at a 2000 ms interval.
        LocationRequest.Builder builder = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 2000);
        locationRequest = builder.build();
    }

    /**
     * Sets the last current location
     */
    @SuppressLint("MissingPermission")
    private void requestLastLocation() {
        try {
            fusedClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    // The result is null when no location is known yet, in which case lastLocation
                    // keeps its previous value.
                    if (task.isSuccessful() && task.getResult() != null) {
                        lastLocation = task.getResult();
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

        fusedClient = LocationServices.getFusedLocationProviderClient(this);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult result) {
                super.onLocationResult(result);
                // Only the newest location of each batch is broadcast.
                broadcastLocation(result.getLastLocation());
            }
        };

        createLocationRequest();
        requestLastLocation();
    }

    private void broadcastLocation(Location location) {
        Log.i(TAG, "New location: " + location);
        lastLocation = location;
        // Receivers must register with LocalBroadcastManager for this action, and they only
        // receive broadcasts from within this process.
        Intent intent = new Intent("info.evdeza.yytestgps.broadcast");
        intent.putExtra("info.evdeza.yytestgps.location", location);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    public void removeLocationUpdates() {
        Log.i(TAG, "Removing location updates");
        try {
            fusedClient.removeLocationUpdates(locationCallback);
            // stopSelf ends the started state entered in requestLocationUpdates.
            stopSelf();
        } catch (SecurityException unlikely) {
            Log.e(TAG, "Lost location permission. Could not remove updates. " + unlikely);
        }
    }

    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        Log.i(TAG, "Requesting location updates");
        // Starting the service here keeps it alive after all clients unbind, until stopSelf is
        // called.
        startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        try {
            // Callbacks are delivered on the looper of the thread that calls this method.
            fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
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
        // Returning true makes the system call onRebind when clients bind again later.
        return true;
    }

    @Override
    public void onDestroy() {
        // Updates still requested when the service goes are removed, so no callback outlives it.
        fusedClient.removeLocationUpdates(locationCallback);
    }



}
