package app.geo;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.triangulate.DelaunayTriangulationBuilder;
import org.locationtech.jts.triangulate.quadedge.QuadEdge;

public class LineClipperTest {
    @Test
    public void cutsEachCrossedTriangleAtTheInterpolatedLevel() {
        // z rises with x from 0 to 10 (the centre is at 5), so the 4-m contour is the line x = 4
        DelaunayTriangulationBuilder builder = new DelaunayTriangulationBuilder();
        List<Coordinate> sites = new ArrayList<>();
        sites.add(new Coordinate(0, 0, 0));
        sites.add(new Coordinate(10, 0, 10));
        sites.add(new Coordinate(10, 10, 10));
        sites.add(new Coordinate(0, 10, 0));
        sites.add(new Coordinate(5, 5, 5));
        builder.setSites(sites);
        List<QuadEdge> triangles = new ArrayList<>();
        for (Object edges : builder.getSubdivision().getTriangleEdges(false)) {
            triangles.add(((QuadEdge[]) edges)[0]);
        }
        assertEquals(4, triangles.size());

        List<?> segments = LineClipper.clipToLevel(triangles, 4);
        // the triangle on the x = 10 side lies wholly above the level
        assertEquals(3, segments.size());
        for (Object segment : segments) {
            for (Coordinate c : ((LineString) segment).getCoordinates()) {
                assertEquals(4, c.x, 1e-9);
            }
        }
    }
}
