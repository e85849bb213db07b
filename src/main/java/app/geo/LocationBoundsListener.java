package app.geo;

import android.location.LocationListener;

/** A location listener that is also told the device orientation and the way to the target. */
public interface LocationBoundsListener extends LocationListener {
    /**
     * @param azimuthDeg         device azimuth in degrees
     * @param pitchDeg           device pitch in degrees (NaN when the sensor gives none)
     * @param bearingToTargetDeg bearing to the target in degrees
     * @param distance           distance to the target
     */
    void onBounds(double azimuthDeg, double pitchDeg, double bearingToTargetDeg, double distance);
}
