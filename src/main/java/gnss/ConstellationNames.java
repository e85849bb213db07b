package gnss;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;

import app.geo.NmeaDate;

/** Names of the satellite systems, NMEA DOP parsing and the orientation sensor check. */
public final class ConstellationNames {
    private ConstellationNames() {
    }

    /** Name of a {@link GnssStatus} constellation type. */
    public static String constellationName(int constellationType) {
        switch (constellationType) {
            case GnssStatus.CONSTELLATION_GPS:
                return "GPS";
            case GnssStatus.CONSTELLATION_SBAS:
                return "SBAS";
            case GnssStatus.CONSTELLATION_GLONASS:
                return "GLONASS";
            case GnssStatus.CONSTELLATION_QZSS:
                return "QZSS";
            case GnssStatus.CONSTELLATION_BEIDOU:
                return "BeiDou";
            case GnssStatus.CONSTELLATION_GALILEO:
                return "Galileo";
            case GnssStatus.CONSTELLATION_IRNSS:
                return "IRNSS";
            default:
                return "Unknown";
        }
    }

    /** Constellation guessed from a legacy {@code GpsSatellite} PRN number. */
    public static String prnName(int prn) {
        if (prn >= 1 && prn <= 32) {
            return "GPS";
        } else if ((prn >= 33 && prn <= 64) || (prn >= 120 && prn <= 158)) {
            return "SBAS";
        } else if (prn >= 65 && prn <= 96) {
            return "GLONASS";
        } else if (prn >= 193 && prn <= 200) {
            return "QZSS";
        } else if (prn >= 201 && prn <= 263) {
            return "BeiDou";
        } else if (prn >= 301 && prn <= 336) {
            return "Galileo";
        }
        return "Unknown";
    }

    /**
     * PDOP, HDOP and VDOP (fields 15, 16 and 17) of a $--GSA sentence, or null for any other
     * sentence or one without a PDOP.
     */
    public static NmeaDate parse(String sentence) {
        if (sentence == null) {
            return null;
        }
        String s = sentence.trim();
        int star = s.indexOf('*');
        if (star >= 0) {
            s = s.substring(0, star);
        }
        String[] fields = s.split(",", -1);
        if (fields.length < 18 || fields[0].length() != 6 || !fields[0].startsWith("$")
                || !fields[0].endsWith("GSA") || fields[15].isEmpty()) {
            return null;
        }
        return new NmeaDate(fields[15], fields[16], fields[17]);
    }

    /** True when the device has a rotation vector sensor. */
    public static boolean hasRotationVectorSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
    }
}
