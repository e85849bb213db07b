package kml;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Locale;
import java.util.Vector;

/** Adds DXF entities (POINT, 3D POLYLINE with its VERTEXes) to a KmlDocument, coloured from the Paint. */
public class KmlRenderer {
    // The standard AutoCAD colour index entries 1..7 (7 draws white on dark, black on light screens).
    private static final int[] ACI_RGB = {0xFF0000, 0xFFFF00, 0x00FF00, 0x00FFFF, 0x0000FF, 0xFF00FF, 0xFFFFFF};

    private final StringBuilder entities = new StringBuilder();

    KmlRenderer() {
    }

    public void addPoint(double x, double y, double z, Paint paint) {
        group(0, "POINT");
        group(8, "0");
        group(62, String.valueOf(colorIndex(paint.getColor())));
        coordinates(x, y, z);
    }

    public void addLine(int nPoints, Vector<GeoPoint> points, boolean closed, Paint paint) {
        String color = String.valueOf(colorIndex(paint.getColor()));
        group(0, "POLYLINE");
        group(8, "0");
        group(62, color);
        group(66, "1");
        coordinates(0, 0, 0);
        // 8 = 3D polyline, 1 = closed
        group(70, String.valueOf(closed ? 9 : 8));
        for (int i = 0; i < nPoints; i++) {
            GeoPoint point = points.get(i);
            group(0, "VERTEX");
            group(8, "0");
            group(62, color);
            coordinates(point.x, point.y, point.z);
            // 32 = vertex of a 3D polyline
            group(70, "32");
        }
        group(0, "SEQEND");
        group(8, "0");
    }

    String getEntities() {
        return entities.toString();
    }

    private void coordinates(double x, double y, double z) {
        group(10, number(x));
        group(20, number(y));
        group(30, number(z));
    }

    private void group(int code, String value) {
        entities.append(code).append('\n').append(value).append('\n');
    }

    static String number(double value) {
        return String.format(Locale.ROOT, "%.8f", value);
    }

    // Nearest of the seven standard colour indexes to the paint colour.
    private static int colorIndex(int argb) {
        int best = 7;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < ACI_RGB.length; i++) {
            long dr = Color.red(argb) - Color.red(ACI_RGB[i]);
            long dg = Color.green(argb) - Color.green(ACI_RGB[i]);
            long db = Color.blue(argb) - Color.blue(ACI_RGB[i]);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i + 1;
            }
        }
        return best;
    }
}
