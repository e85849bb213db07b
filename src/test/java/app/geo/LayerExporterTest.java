/*
 * Checks LayerExporter's DXF export of saved points and contours, and FileExporter's KML and text
 * export of contours, by writing cache files and reading them back. Two helpers split a DXF into
 * group-code/value pairs, check its section order and EOF, and collect x, y and z for each entity
 * of one type. The @After method restores the static CRS code that the point test changes.
 */
package app.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import info.evdeza.yytestgps.FileExporter;
import info.evdeza.yytestgps.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayerExporterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetCrs() {
        MainActivity.crsCode = "EPSG:4326";
    }

    private File file(String name) {
        return new File(context.getCacheDir(), name);
    }

    /** The DXF as group code/value pairs, checked for HEADER then ENTITIES; returns the entities' pairs. */
    private static List<String[]> entities(File dxf) throws Exception {
        List<String> lines = Files.readAllLines(dxf.toPath(), StandardCharsets.UTF_8);
        List<String[]> pairs = new ArrayList<>();
        // Each code line is paired with the value line after it. A trailing unpaired line is
        // dropped, and codes are trimmed of padding.
        for (int i = 0; i + 1 < lines.size(); i += 2) pairs.add(new String[]{lines.get(i).trim(), lines.get(i + 1)});
        List<String> sections = new ArrayList<>();
        int start = -1;
        for (int i = 0; i + 1 < pairs.size(); i++) {
            if (pairs.get(i)[1].equals("SECTION")) {
                sections.add(pairs.get(i + 1)[1]);
                // The ENTITIES name is in the pair after the SECTION marker, so the entities begin
                // two pairs later.
                if (pairs.get(i + 1)[1].equals("ENTITIES")) start = i + 2;
            }
        }
        assertEquals("HEADER", sections.get(0));
        assertTrue(sections.contains("ENTITIES"));
        assertEquals("EOF", pairs.get(pairs.size() - 1)[1]);
        return pairs.subList(start, pairs.size());
    }

    /** x,y,z of every entity of the given type. */
    private static List<double[]> coordinates(List<String[]> entities, String type) {
        List<double[]> result = new ArrayList<>();
        String current = null;
        for (String[] pair : entities) {
            if (pair[0].equals("0")) {
                current = pair[1];
                // Each code-0 pair starts a new entity, but only an entity of the wanted type gets
                // a zeroed triple, so a missing code 30 leaves Z at 0.
                if (current.equals(type)) result.add(new double[3]);
            } else if (type.equals(current) && pair[0].matches("[123]0")) {
                // Codes 10, 20 and 30 go to indexes 0, 1 and 2, found as the first digit minus
                // '1'.
                result.get(result.size() - 1)[pair[0].charAt(0) - '1'] = Double.parseDouble(pair[1]);
            }
        }
        return result;
    }

    @Test
    public void exportsSavedPointsAsDxfInWgs84AndInTheActiveCrs() throws Exception {
        DatabaseHelper db = new DatabaseHelper(context);
        db.insertCoordinateSimple("48.85837,2.29448", "35 m asl", "Eiffel");
        db.insertCoordinateSimple("45.764,4.8357", null, "Lyon");

        File wgs = file("points.dxf");
        assertTrue(LayerExporter.exportPoints(Uri.fromFile(wgs), context, false));
        List<double[]> points = coordinates(entities(wgs), "POINT");
        assertEquals(2, points.size());
        // Points come out as longitude, latitude, altitude; 35 is read from "35 m asl", and the
        // null altitude becomes 0.
        assertArrayEquals(new double[]{2.29448, 48.85837, 35}, points.get(0), 1e-9);
        assertArrayEquals(new double[]{4.8357, 45.764, 0}, points.get(1), 1e-9);

        MainActivity.crsCode = "EPSG:2154";
        File lambert = file("points2154.dxf");
        // With the flag true the points are projected into EPSG:2154, and the 0.002 tolerance
        // allows a couple of millimetres of rounding.
        assertTrue(LayerExporter.exportPoints(Uri.fromFile(lambert), context, true));
        points = coordinates(entities(lambert), "POINT");
        assertArrayEquals(new double[]{648235.804, 6862268.359, 35}, points.get(0), 0.002);
        assertArrayEquals(new double[]{842666.659, 6519924.367, 0}, points.get(1), 0.002);
    }

    @Test
    public void contourRoundTripThroughDxfKmlAndText() throws Exception {
        List<LatLng> line = Arrays.asList(new LatLng(48.5, 2.25), new LatLng(48.75, 2.5), new LatLng(49.0, 2.0));
        DatabaseHelper db = new DatabaseHelper(context);
        db.insertContour(PolyUtil.encode(line), "100 ft", "0,0,255");
        db.insertContour(PolyUtil.encode(line.subList(0, 2)), "20 m", null);

        File dxf = file("contours.dxf");
        assertTrue(LayerExporter.exportLines(Uri.fromFile(dxf), context, false));
        List<String[]> entities = entities(dxf);
        List<double[]> vertices = coordinates(entities, "VERTEX");
        // The first contour has three vertices and the second has two.
        assertEquals(5, vertices.size());
        // Z is 30.48, which is 100 × 0.3048, so the "100 ft" level is written in metres while "20
        // m" stays 20.
        assertArrayEquals(new double[]{2.5, 48.75, 30.48}, vertices.get(1), 1e-6);
        assertArrayEquals(new double[]{2.25, 48.5, 20}, vertices.get(3), 1e-6);
        List<String> colours = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            // The value two pairs after each POLYLINE marker is taken as that polyline's colour.
            if (entities.get(i)[1].equals("POLYLINE")) colours.add(entities.get(i + 2)[1]);
        }
        // blue from "0,0,255", red when the colour is missing
        assertEquals(Arrays.asList("5", "1"), colours);

        File kml = file("contours.kml");
        assertTrue(FileExporter.exporter.exportContoursKml(Uri.fromFile(kml), context));
        // Unlike the DXF, the KML and the text export keep the stored level 100 for the feet
        // contour.
        String text = new String(Files.readAllBytes(kml.toPath()), StandardCharsets.UTF_8);
        // the encoded polyline keeps 5 decimals
        assertTrue(text, text.matches("(?s).*<coordinates>2\\.25,48\\.50*\\d?,100 \n2\\.5,48\\.750*\\d?,100 \n2\\.0,49\\.00*\\d?,100 \n</coordinates>.*"));

        File xyz = file("contours.csv");
        assertTrue(FileExporter.exporter.exportContourText(Uri.fromFile(xyz), context, false));
        List<String> rows = Files.readAllLines(xyz.toPath());
        assertEquals("\"X\",\"Y\",\"Z\"", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).matches("\"2\\.25\",\"48\\.50*\\d?\",\"100\""));
        // One header row plus five vertex rows means both contours are listed.
        assertEquals(6, rows.size());
    }

    /**
     * Puts the actual array into the failure message, so a mismatch shows all three values.
     */
    private static void assertArrayEquals(double[] expected, double[] actual, double delta) {
        org.junit.Assert.assertArrayEquals(Arrays.toString(actual), expected, actual, delta);
    }
}
