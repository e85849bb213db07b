package kml;

/** The app's small ASCII DXF (R12) writer: entities go in through getRenderer(), the file text comes out of getDxfString(). */
public class KmlDocument {
    private final String title;
    private final KmlRenderer renderer = new KmlRenderer();

    public KmlDocument(String title) {
        this.title = title;
    }

    public KmlRenderer getRenderer() {
        return renderer;
    }

    public String getDxfString() {
        return "999\n" + title + "\n"
                + "0\nSECTION\n2\nHEADER\n9\n$ACADVER\n1\nAC1009\n0\nENDSEC\n"
                + "0\nSECTION\n2\nTABLES\n0\nTABLE\n2\nLAYER\n70\n1\n0\nLAYER\n2\n0\n70\n0\n62\n7\n6\nCONTINUOUS\n0\nENDTAB\n0\nENDSEC\n"
                + "0\nSECTION\n2\nENTITIES\n" + renderer.getEntities() + "0\nENDSEC\n0\nEOF\n";
    }
}
