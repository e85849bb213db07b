/*
 * Calls FileExporter.exporter directly with file URIs and the application context, without any
 * screen, and checks the KML, CSV and GPX output of the project's points. The setup stores one
 * full point whose note contains a ';' and a newline. It also stores one imported point holding
 * only a position, an altitude text and a name, so each format is checked with both full and
 * missing fields.
 */
package info.evdeza.yytestgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import app.geo.DatabaseHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileExporterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void savePoints() {
        // Set to 0 so the CSV DMS column is written as degrees, minutes and seconds.
        MainActivity.latLongFormat = 0;
        DatabaseHelper db = new DatabaseHelper(context);
        db.insertCoordinate("48.85837,2.29448", "31U 448250E 5411951N", "31UDQ 48251 11952", "35.5 m", "4.0",
                "Record Date: 2024-05-01 10:20:30 UTC", "top; of\nthe tower", "648235.804 6862268.359", "Eiffel",
                "EPSG:2154", "0", "0");
        // an imported waypoint: no date and no note
        db.insertCoordinateSimple("45.764,4.8357", "170 m asl", "Lyon");
    }

    /**
     * Each export method returns whether it wrote the file. name serves only as the assertion
     * message, so a failure says which format broke.
     */
    private String export(String name, boolean result, File file) throws Exception {
        assertTrue(name, result);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void writesKmlCsvAndGpxOfTheProjectPoints() throws Exception {
        File kml = new File(context.getCacheDir(), "p.kml");
        String text = export("kml", FileExporter.exporter.exportMarkersKml(Uri.fromFile(kml), context), kml);
        assertTrue(text, text.contains("<name>Eiffel</name>"));
        assertTrue(text, text.contains("<coordinates>2.29448,48.85837,35.5</coordinates>"));
        // The imported point has no note, so its description falls back to "no description".
        assertTrue(text, text.contains("<description>no description</description>"));
        // The altitude text "170 m asl" is reduced to the number 170.
        assertTrue(text, text.contains("<coordinates>4.8357,45.764,170</coordinates>"));

        File csv = new File(context.getCacheDir(), "p.csv");
        export("csv", FileExporter.exporter.exportMarkersCsv(Uri.fromFile(csv), context), csv);
        // readAllLines breaks on every line terminator, so exactly three lines prove the note's
        // newline did not split the first row.
        List<String> rows = Files.readAllLines(csv.toPath());
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("\"ID\",\"Latitude\",\"Longitude\",\"DMS\",\"UTM\""));
        assertTrue(rows.get(1), rows.get(1).startsWith("\"Eiffel\",\"48.85837\",\"2.29448\",\"48° 51' 30.13'' N | 2° 17' 40.13'' E\","));
        // the note's ';' and newline are cleaned so the row stays one row of 15 fields
        assertTrue(rows.get(1), rows.get(1).contains(",\"EPSG:2154\",\"35.5\",\"4.0\",\"top  ofthe tower\",\"Record Date: 2024-05-01 10:20:30 UTC\","));

        File gpx = new File(context.getCacheDir(), "p.gpx");
        text = export("gpx", FileExporter.exporter.exportTrackGpx(Uri.fromFile(gpx), context), gpx);
        assertTrue(text, text.contains("<trkpt lat=\"48.85837\" lon=\"2.29448\">"));
        assertTrue(text, text.contains("<time>2024-05-01T10:20:30Z</time>"));
        // the point without a date is written without a time
        assertTrue(text, text.matches("(?s).*<trkpt lat=\"45.764\" lon=\"4.8357\">\\s*<ele>170</ele>\\s*</trkpt>.*"));
    }

    @Test
    public void aPointWithAnEmptyElevationIsExportedToo() throws Exception {
        // Added after the setup's two points, so with the header it is line index 3.
        new DatabaseHelper(context).insertCoordinateSimple("43.2965,5.3698", "", "Marseille");
        File csv = new File(context.getCacheDir(), "e.csv");
        export("csv", FileExporter.exporter.exportMarkersCsv(Uri.fromFile(csv), context), csv);
        assertTrue(Files.readAllLines(csv.toPath()).get(3).startsWith("\"Marseille\",\"43.2965\",\"5.3698\","));
        File gpx = new File(context.getCacheDir(), "e.gpx");
        String text = export("gpx", FileExporter.exporter.exportTrackGpx(Uri.fromFile(gpx), context), gpx);
        // An empty elevation is written as 0.0 in GPX, and the point is still exported.
        assertTrue(text, text.matches("(?s).*<trkpt lat=\"43.2965\" lon=\"5.3698\">\\s*<ele>0.0</ele>\\s*</trkpt>.*"));
    }
}
