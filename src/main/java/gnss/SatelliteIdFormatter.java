package gnss;

/** Short satellite id with its signal band, e.g. "G05 L1", "E12 E5a", "R07 L1". */
public final class SatelliteIdFormatter {
    private static final double SPEED_OF_LIGHT = 299792458.0;

    private SatelliteIdFormatter() {
    }

    /**
     * @param constellationName a name from {@link ConstellationNames#constellationName(int)}
     * @param wavelength        carrier wavelength in metres from {@link AngleMath#wavelength(float)}, 0 if unknown
     * @param svid              satellite id within its constellation
     */
    public static String format(String constellationName, float wavelength, int svid) {
        String id = prefix(constellationName) + (svid < 10 ? "0" : "") + svid;
        String band = wavelength > 0f ? band(constellationName, SPEED_OF_LIGHT / wavelength / 1e6) : "";
        return band.isEmpty() ? id : id + " " + band;
    }

    private static String prefix(String name) {
        switch (name) {
            case "GPS":
                return "G";
            case "SBAS":
                return "S";
            case "GLONASS":
                return "R";
            case "QZSS":
                return "J";
            case "BeiDou":
                return "C";
            case "Galileo":
                return "E";
            case "IRNSS":
                return "I";
            default:
                return "?";
        }
    }

    /** Band of a carrier frequency in MHz; "" when it matches no known band. */
    private static String band(String name, double mhz) {
        boolean galileo = "Galileo".equals(name);
        boolean beidou = "BeiDou".equals(name);
        if ("GLONASS".equals(name)) {
            if (mhz >= 1597 && mhz <= 1607) {
                return "L1";
            } else if (mhz >= 1242 && mhz <= 1250) {
                return "L2";
            } else if (near(mhz, 1202.025)) {
                return "L3";
            }
            return "";
        }
        if (near(mhz, 1575.42)) {
            return galileo ? "E1" : beidou ? "B1C" : "L1";
        } else if (near(mhz, 1561.098)) {
            return "B1I";
        } else if (near(mhz, 1227.60)) {
            return "L2";
        } else if (near(mhz, 1176.45)) {
            return galileo ? "E5a" : beidou ? "B2a" : "L5";
        } else if (near(mhz, 1207.14)) {
            return galileo ? "E5b" : "B2I";
        } else if (near(mhz, 1278.75)) {
            return galileo ? "E6" : "L6";
        } else if (near(mhz, 1268.52)) {
            return "B3I";
        } else if (near(mhz, 2492.028)) {
            return "S";
        }
        return "";
    }

    private static boolean near(double mhz, double bandMhz) {
        return Math.abs(mhz - bandMhz) < 2.0;
    }
}
