/*
 * Checks that WaypointFileReader.loadWaypoints reads one file in four coordinate formats and
 * stores each point as decimal degrees with its name and altitude. The same file is loaded once
 * per format, and each pass must succeed while adding only the line in its own format. That gives
 * four rows, read back in insertion order.
 */
package app.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaypointFileReaderTest {
    @Test
    public void readsEachLineFormatAndStoresDegrees() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "waypoints.txt");
        // one line per format (the Lambert 93 line is tab separated); each format skips the other lines
        Files.write(file.toPath(), ("LL 48.85837 2.29448 35\n"
                + "UTM 31 N 448250.503 5411951.589 36\n"
                + "MGRS 31UDQ 48251 11952 37\n"
                + "L93\tEPSG:2154\t842666.659\t6519924.367\t170\n").getBytes("UTF-8"));
        Uri uri = Uri.fromFile(file);
        for (String format : new String[]{"latlong", "UTM", "mgrs", "epsg"}) {
            assertTrue(format, WaypointFileReader.loadWaypoints(uri, context, format));
        }

        Cursor cursor = new DatabaseHelper(context).getProjectCoordinates();
        assertEquals(4, cursor.getCount());
        String[] names = {"LL", "UTM", "MGRS", "L93"};
        // The altitude is stored as text, with " m asl" appended to the number read from the line.
        String[] altitudes = {"35 m asl", "36 m asl", "37 m asl", "170 m asl"};
        // The first three lines describe the same place in different systems, so each must decode
        // to the same degrees within 1e-5.
        double[][] expected = {{48.85837, 2.29448}, {48.85837, 2.29448}, {48.85837, 2.29448}, {45.764, 4.8357}};
        for (int i = 0; cursor.moveToNext(); i++) {
            assertEquals(names[i], cursor.getString(10));
            assertEquals(altitudes[i], cursor.getString(4));
            // Column 1 holds "lat,lon" as one string, which is split here to compare each part.
            String[] latLon = cursor.getString(1).split(",");
            assertEquals(names[i], expected[i][0], Double.parseDouble(latLon[0]), 1e-5);
            assertEquals(names[i], expected[i][1], Double.parseDouble(latLon[1]), 1e-5);
        }
        cursor.close();
    }
}
