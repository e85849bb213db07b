package app.geo;

/** Dilutions of precision read from one $--GSA sentence: PDOP, HDOP and VDOP. */
public class NmeaDate {
    private final String pdop;
    private final String hdop;
    private final String vdop;

    public NmeaDate(String pdop, String hdop, String vdop) {
        this.pdop = pdop;
        this.hdop = hdop;
        this.vdop = vdop;
    }

    public String getPdop() {
        return pdop;
    }

    public String getHdop() {
        return hdop;
    }

    public String getVdop() {
        return vdop;
    }
}
