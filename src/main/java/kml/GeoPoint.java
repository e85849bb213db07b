package kml;

/** A plain 3D point of the DXF writer: x = longitude or easting, y = latitude or northing, z = altitude in m. */
public class GeoPoint {
    public final double x;
    public final double y;
    public final double z;

    public GeoPoint(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
