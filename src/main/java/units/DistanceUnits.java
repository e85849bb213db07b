/*
 * Converts a distance in metres to other length units by dividing by that unit's length in metres.
 * The class holds no state and cannot be instantiated.
 */
package units;

/** Converts a distance in metres into the display units. */
public final class DistanceUnits {
    private DistanceUnits() {
    }

    public static double toKilometers(double metres) {
        return metres / 1000.0;
    }

    public static double toMiles(double metres) {
        // 1609.344 metres gives exactly 1.0.
        return metres / 1609.344;
    }

    public static double toNauticalMiles(double metres) {
        return metres / 1852.0;
    }

    public static double toYards(double metres) {
        return metres / 0.9144;
    }

    public static double toFeet(double metres) {
        return metres / 0.3048;
    }
}
