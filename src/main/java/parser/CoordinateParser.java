package parser;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.List;

/**
 * Reads contour_table.VERTEX: the vertex list of one contour as an encoded polyline
 * (the writer encodes it with PolyUtil.encode).
 */
public abstract class CoordinateParser {
    public static List<LatLng> parse(String vertex) {
        return PolyUtil.decode(vertex);
    }
}
