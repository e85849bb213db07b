package gnss;

/** Angle and carrier helpers for the satellite views. */
public final class AngleMath {
    /** Speed of light in m/s. */
    private static final double SPEED_OF_LIGHT = 299792458.0;

    private AngleMath() {
    }

    /** Non-negative remainder of a / b, e.g. mod(363, 360) = 3 and mod(-2, 360) = 358. */
    public static float mod(float a, float b) {
        return ((a % b) + b) % b;
    }

    /** Carrier wavelength in metres (c / f), or 0 when the frequency is unknown (0 Hz). */
    public static float wavelength(float carrierFrequencyHz) {
        if (carrierFrequencyHz <= 0f) {
            return 0f;
        }
        return (float) (SPEED_OF_LIGHT / carrierFrequencyHz);
    }
}
