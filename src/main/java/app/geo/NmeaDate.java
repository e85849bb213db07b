package app.geo;

/** Dilutions of precision read from one $--GSA sentence: PDOP, HDOP and VDOP. */
public class NmeaDate {
    private final String first;
    private final String second;
    private final String third;

    public NmeaDate(String pdop, String hdop, String vdop) {
        this.first = pdop;
        this.second = hdop;
        this.third = vdop;
    }

    /** PDOP. */
    public String getFirst() {
        return first;
    }

    /** HDOP. */
    public String getSecond() {
        return second;
    }

    /** VDOP. */
    public String getThird() {
        return third;
    }
}
