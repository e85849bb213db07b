package util;

import android.content.Context;

/** Screen density and speed conversions. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** m/s to km/h. */
    public static double toKilometersPerHour(float metresPerSecond) {
        return metresPerSecond * 3.6;
    }

    /** m/s to mph. */
    public static double toMilesPerHour(float metresPerSecond) {
        return metresPerSecond * 3600.0 / 1609.344;
    }
}
