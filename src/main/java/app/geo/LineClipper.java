/*
 * Finds where a height level cuts a set of triangles, each given by one of its QuadEdges, and
 * returns one JTS LineString segment for each triangle the level crosses. Segments come back one
 * per crossed triangle, neither joined nor sorted.
 */
package app.geo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.triangulate.quadedge.QuadEdge;
import org.locationtech.jts.triangulate.quadedge.Vertex;

public abstract class LineClipper {
    // Collects, for each triangle crossed by the given level, the segment joining the two crossing points.
    public static ArrayList clipToLevel(Collection triangles, double level) {
        GeometryFactory geometryFactory = new GeometryFactory();
        ArrayList segments = new ArrayList();
        Iterator itTriangle = triangles.iterator();
        while (itTriangle.hasNext()) {
            QuadEdge triangle = (QuadEdge) itTriangle.next();
            Vertex[] vertices = new Vertex[3];
            vertices[0] = triangle.orig();
            vertices[1] = triangle.dest();
            // The third corner is reached by stepping to the next edge around the left face.
            vertices[2] = triangle.lNext().dest();
            ArrayList listLess = new ArrayList(3);
            ArrayList listMore = new ArrayList(3);
            for (int i = 0; i < 3; i++) {
                // A corner exactly at the level counts as above; a NaN height joins neither list,
                // so that triangle reaches the final continue.
                if (vertices[i].getZ() < level)
                    listLess.add(Integer.valueOf(i));
                else if (vertices[i].getZ() >= level) {
                    listMore.add(Integer.valueOf(i));
                }
            }
            // A triangle wholly on one side of the level has no crossing.
            if ((listLess.size() == 3) || (listMore.size() == 3))
                continue;
            if ((listLess.isEmpty()) || (listMore.isEmpty()) == true)
                continue;
            // Both edges run from a corner below the level to one at or above it, so va < level <=
            // vb and the division below never meets zero.
            QuadEdge[] level_edges = new QuadEdge[2];
            if ((listMore.size() == 2) && (listLess.size() == 1)) {
                int lonely_vertex = ((Integer) listLess.get(0)).intValue();
                // makeEdge builds new free edges between the corners and leaves the triangulation
                // unchanged.
                level_edges[0] = QuadEdge.makeEdge(vertices[lonely_vertex], vertices[((Integer) listMore.get(0)).intValue()]);
                level_edges[1] = QuadEdge.makeEdge(vertices[lonely_vertex], vertices[((Integer) listMore.get(1)).intValue()]);
            } else if ((listLess.size() == 2) && (listMore.size() == 1)) {
                int lonely_vertex = ((Integer) listMore.get(0)).intValue();
                level_edges[0] = QuadEdge.makeEdge(vertices[((Integer) listLess.get(0)).intValue()], vertices[lonely_vertex]);
                level_edges[1] = QuadEdge.makeEdge(vertices[((Integer) listLess.get(1)).intValue()], vertices[lonely_vertex]);
            } else {
                continue;
            }
            Coordinate[] crossings = new Coordinate[2];
            for (int i = 0; i < 2; i++) {
                double va = level_edges[i].orig().getZ();
                double vb = level_edges[i].dest().getZ();

                // linear interpolation of the level along the edge
                double pos = (level - va) / (vb - va);
                // With va 10, vb 20 and level 15, pos is 0.5 and the crossing is the edge's
                // midpoint; pos always lies in (0, 1].
                crossings[i] = level_edges[i].toLineSegment().pointAlong(pos);
            }

            segments.add(geometryFactory.createLineString(crossings));
        }
        return segments;
    }
}
