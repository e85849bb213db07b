/*
 * Encodes a latitude/longitude pair into a Plus Code string once, in the constructor, and keeps
 * only that string. getCode, toString, equals and hashCode all read that string. The constructor
 * clamps latitude, wraps longitude and scales both to integers. It then takes base-20 pair digits
 * (and, for lengths above 10, one 5-by-4 grid digit per step) from the least significant end and
 * reverses the buffer so the most significant pair comes first. Short codes are padded with '0',
 * and the result is cut to the requested length plus the '+' separator.
 */
package app.geo;

import java.util.Objects;

/**
 * Converts geographic coordinates into Plus Codes.
 */
public final class PlusCode {

    /**
     * Twenty symbols; a digit value d in 0..19 is written as charAt(d), so 0 is '2', 9 is 'F' and
     * 10 is 'G'.
     */
    private static final String CODE_ALPHABET = "23456789CFGHJMPQRVWX";

    private static final int BASE = CODE_ALPHABET.length();

    private static final int PAIR_CODE_LENGTH = 10;

    /**
     * Integer units per degree of latitude at 15-digit precision: 20^3 pair steps times 5^5 grid
     * rows, 8000 * 3125.
     */
    private static final int LAT_INTEGER_MULTIPLIER = 25_000_000;

    /**
     * Units per degree of longitude: 20^3 pair steps times 4^5 grid columns, 8000 * 1024.
     */
    private static final int LNG_INTEGER_MULTIPLIER = 8_192_000;

    private static final int GRID_LAT_DIMENSION = 5;

    private static final int GRID_LNG_DIMENSION = 4;

    private static final long LATITUDE_RANGE_SCALE = (long) BASE
            * LAT_INTEGER_MULTIPLIER
            * BASE;

    private static final long LONGITUDE_RANGE_SCALE = (long) BASE
            * LNG_INTEGER_MULTIPLIER
            * BASE;

    private static final double LATITUDE_MAX = 90.0d;

    private static final double LONGITUDE_MAX = 180.0d;

    private final String code;

    /**
     * Creates new code from given geographic coordinates
     */
    public PlusCode(
            double latitude,
            double longitude) {

        this(
                latitude,
                longitude,
                PAIR_CODE_LENGTH);
    }

    /**
     * Creates new code from given geographic coordinates and a certain code length
     */
    public PlusCode(
            double latitude,
            double longitude,
            int codeLength) {

        // Lengths above 15 are capped first, so 20 behaves as 15 and only the lower bounds below
        // can throw.
        codeLength = Math.min(
                codeLength,
                15);

        // Rejects any length under 4 and odd lengths under 10 (e.g. 7), because below 10 digits
        // come in latitude/longitude pairs; 11 to 15 pass.
        if ((codeLength < PAIR_CODE_LENGTH
             && codeLength % 2 == 1)
            || codeLength < 4) {

            throw new IllegalArgumentException("Illegal code length "
                                               + codeLength);
        }

        final var lat = clampLatitude(latitude);
        final var lng = normalizeLongitude(longitude);

        // At exactly 90 the value would sit on the top edge, outside the last cell, so it is
        // pulled down by 0.9 of a cell of the requested length.
        final var latLowAdjusted = lat == LATITUDE_MAX
                ? lat - cellSizeFor(codeLength) * 0.9
                : lat;

        final var sb = new StringBuilder();

        // Shifts latitude into 0..180 and scales it. Rounding at six decimals before the cast
        // keeps a product that lands just under an integer from being truncated one unit down. For
        // example, 0 becomes 2,250,000,000.
        var latVal = (long)(Math.round((latLowAdjusted + LATITUDE_MAX)
                                       * LAT_INTEGER_MULTIPLIER
                                       * 1_000_000)
                            / 1_000_000d);

        var lngVal = (long)(Math.round((lng + LONGITUDE_MAX)
                                       * LNG_INTEGER_MULTIPLIER
                                       * 1_000_000)
                            / 1_000_000d);

        // For lengths over 10, five grid digits are emitted first, least significant first. Each
        // digit combines a latitude row (mod 5) and a longitude column (mod 4) into one of the 20
        // symbols. The divisions leave latVal and lngVal in pair units.
        if (codeLength > PAIR_CODE_LENGTH) {
            for (var i = 0; i < 5; i++) {
                final var latDigit = latVal % GRID_LAT_DIMENSION;
                final var lngDigit = lngVal % GRID_LNG_DIMENSION;
                sb.append(CODE_ALPHABET.charAt((int)(latDigit * GRID_LNG_DIMENSION + lngDigit)));
                latVal /= GRID_LAT_DIMENSION;
                lngVal /= GRID_LNG_DIMENSION;
            }
        } else {
            // Without grid digits, dividing by 5^5 and 4^5 drops grid precision so both values
            // start at pair level, e.g. 2,250,000,000 / 3125 = 720,000.
            latVal = (long)(latVal / Math.pow(
                    GRID_LAT_DIMENSION,
                    GRID_LAT_DIMENSION));
            lngVal = (long)(lngVal / Math.pow(
                    GRID_LNG_DIMENSION,
                    GRID_LAT_DIMENSION));
        }

        // Ten pair digits, least significant first, longitude before latitude, so after the
        // reverse each pair reads latitude then longitude. The '+' added after the first pair ends
        // up at index 8.
        for (var i = 0; i < 5; i++) {
            sb.append(CODE_ALPHABET.charAt((int)(lngVal % BASE)));
            sb.append(CODE_ALPHABET.charAt((int)(latVal % BASE)));
            latVal /= BASE;
            lngVal /= BASE;

            if (i == 0) {
                sb.append('+');
            }
        }

        // Example for lat 0, lng 0: latVal 720,000 and lngVal 1,440,000 fill the buffer as
        // 22+22222GF6, which reverses to 6FG22222+22.
        final var r = sb.reverse();

        // For lengths 4 and 6 the unwanted digits before the separator become '0', so length 4 at
        // 0,0 gives 6FG20000+.
        if (codeLength < 8) {
            for (int i = codeLength; i < 8; i++) {
                r.setCharAt(
                        i,
                        '0');
            }
        }

        // At least 9 characters, so the separator is always kept; longer codes keep codeLength
        // digits plus the '+'.
        code = r
                .subSequence(
                        0,
                        Math.max(
                                9,
                                codeLength + 1))
                .toString();
    }

    /**
     *
     * @return Plus Code
     */
    public String getCode() {

        return code;
    }

    private static double clampLatitude(
            double latitude) {

        return Math.min(
                Math.max(
                        latitude,
                        -LATITUDE_MAX),
                LATITUDE_MAX);
    }

    private static double cellSizeFor(
            int plusCodeLength) {

        // Cell height in degrees is 20^(2 - len/2) for pair codes, so length 10 gives 20^-3 =
        // 0.000125. Each grid digit divides that by 5 further.
        if (plusCodeLength <= PAIR_CODE_LENGTH) {
            return Math.pow(
                    BASE,
                    plusCodeLength / -2 + 2);
        }

        return Math.pow(
                BASE,
                -3)
               / Math.pow(
                GRID_LAT_DIMENSION,
                plusCodeLength - PAIR_CODE_LENGTH);
    }

    /**
     * Adds or subtracts 360 until the value lies in [-180, 180), so 190 becomes -170 and 180
     * becomes -180.
     */
    private static double normalizeLongitude(
            double longitude) {

        double l = longitude;

        while (l < -LONGITUDE_MAX) {
            l += LONGITUDE_MAX * 2;
        }

        while (l >= LONGITUDE_MAX) {
            l -= LONGITUDE_MAX * 2;
        }

        return l;
    }

    /**
     * Equality depends only on the code string, so two different inputs that fall in the same cell
     * compare equal.
     */
    @Override
    public boolean equals(
            Object o) {

        if (this == o) {
            return true;
        }

        if (o == null
                || getClass() != o.getClass()) {
            return false;
        }

        final var pc = (PlusCode)o;
        return Objects.equals(
                code,
                pc.code);
    }

    @Override
    public int hashCode() {

        return code != null
                ? code.hashCode()
                : 0;
    }

    @Override
    public String toString() {

        return getCode();
    }
}
