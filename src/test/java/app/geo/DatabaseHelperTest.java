/*
 * Checks that a point inserted while the static current-project name holds a project is stored
 * under that project. It also checks that the point reads back by column index, is hidden once the
 * current project changes, and must be deleted separately from its project. The @After method
 * restores the default project name.
 */
package app.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import info.evdeza.yytestgps.MainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    @After
    public void reset() {
        MainActivity.noProjectName = "no_project";
    }

    @Test
    public void pointSavedInProjectIsReadBackAndGoesWithTheProject() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertTrue(db.insertProject("Paris", "trip"));
        assertTrue(db.projectExists("Paris"));
        // insertCoordinate has no project argument, so the row's project comes from this static
        // field, and column 16 reads it back.
        MainActivity.noProjectName = "Paris";
        assertTrue(db.insertCoordinate("48.8584,2.2945", "448252.001E 5411954.91N 31U", "31UDQ 48252 11955",
                "330 m", "5", "2026-01-01 10:00:00", "note", "2.2945 48.8584", "Eiffel", "EPSG:4326", "0", "0"));
        Cursor c = db.getProjectCoordinates();
        assertTrue(c.moveToFirst());
        assertEquals("48.8584,2.2945", c.getString(1));
        assertEquals("31UDQ 48252 11955", c.getString(3));
        assertEquals("Eiffel", c.getString(10));
        assertEquals("Paris", c.getString(16));
        Cursor byId = db.getCoordinateById(c.getString(0));
        assertTrue(byId.moveToFirst());
        assertEquals("note", byId.getString(7));
        c.close();
        byId.close();
        MainActivity.noProjectName = "no_project";
        // Once the current project is switched back, the Paris point no longer appears in
        // getProjectCoordinates.
        assertEquals(0, db.getProjectCoordinates().getCount());
        assertEquals(1, (int) db.deleteProject("Paris"));
        // The point still exists after deleteProject, so a separate call removes it.
        assertEquals(1, (int) db.deleteCoordinatesByProject("Paris"));
        assertFalse(db.projectExists("Paris"));
        assertEquals(0, db.getCoordinatesByName("Eiffel").getCount());
    }
}
