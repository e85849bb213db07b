/*
 * Checks CoordinateFormat's text for one fixed point in UTM, MGRS, degree-minute and degree-second
 * form. It also checks conversion to and from Lambert-93, with the target chosen either by EPSG
 * code or by a WKT definition. The tests change static CRS settings on MainActivity, and the
 * @After method puts them back to EPSG:4326 with WKT off so that later tests see the default.
 */
package app.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import info.evdeza.yytestgps.MainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Eiffel tower, 48.8584 N 2.2945 E (UTM 31U 448252 5411955, Lambert-93 648237 6862272). */
@RunWith(RobolectricTestRunner.class)
public class CoordinateFormatTest {
    static final double LAT = 48.8584, LON = 2.2945;

    @After
    public void resetCrs() {
        MainActivity.crsCode = "EPSG:4326";
        MainActivity.wktEnabled = false;
    }

    @Test
    public void utmMgrsAndDegreeTexts() {
        assertEquals("448252.001E 5411954.91N 31U", CoordinateFormat.formatUtmCoordinate(LAT, LON));
        assertTrue(CoordinateFormat.toUtmCode(LAT, LON).matches("31 N 448252\\.00\\d*E 5411954\\.9\\d*N"));
        assertTrue(CoordinateFormat.toUtmCodeFormatted(LAT, LON, "NAD27").matches("31 N 448121\\.\\d*E 5411842\\.\\d*N"));
        String mgrs = CoordinateFormat.toMgrsCode(LAT, LON);
        assertEquals("31UDQ 48252 11955", mgrs);
        // The MGRS text parsed back must land within 1e-5 degrees of the start point, which is
        // roughly a metre.
        double[] back = CoordinateFormat.parseLatLon(mgrs);
        assertEquals(LAT, back[0], 1e-5);
        assertEquals(LON, back[1], 1e-5);
        assertEquals("48° 51.504' N | 2° 17.67' E", CoordinateFormat.formatLatLonMinutes(LAT, LON));
        assertEquals("48° 51' 30.24'' N | 2° 17' 40.20'' E", CoordinateFormat.formatLatLonSeconds(LAT, LON));
    }

    @Test
    public void lambert93ThroughCtsByCodeAndByWkt() {
        // With the default EPSG:4326 the output is longitude, then latitude, and every input
        // decimal is kept.
        assertEquals("2.29451234 48.85841234", CoordinateFormat.convertFromWgs84(48.85841234, 2.29451234));
        MainActivity.crsCode = "EPSG:2154";
        assertEquals("648237.302 6862271.682", CoordinateFormat.convertFromWgs84(LAT, LON));
        assertEquals("2.2945 48.8584", CoordinateFormat.convertToWgs84(648237.302, 6862271.682));
        String wkt = CoordinateFormat.getCrsWkt("EPSG:2154");
        assertTrue(CoordinateFormat.isValidPrj(wkt));
        assertFalse(CoordinateFormat.isValidPrj("PROJCS[\"x\",GEOGCS["));
        MainActivity.crsCode = "EPSG:4326";
        // crsCode is back to EPSG:4326, so getting the Lambert-93 numbers again shows that the
        // enabled WKT definition takes precedence over the code.
        MainActivity.wktEnabled = true;
        MainActivity.wktDefinition = wkt;
        assertEquals("648237.302 6862271.682", CoordinateFormat.convertFromWgs84(LAT, LON));
        assertEquals("2.2945 48.8584", CoordinateFormat.convertToWgs84(648237.302, 6862271.682));
        assertEquals("Name: RGF93 / Lambert-93\nType: PROJECTED\nDatum: UNKNOWN\nEllipsoid: GRS 1980\n"
                + "Projection: Lambert Conic Conformal (2SP)\nUnits: meter", CoordinateFormat.getCrsProperties("EPSG:2154"));
        // An unknown code yields an empty string rather than an exception.
        assertEquals("", CoordinateFormat.getCrsProperties("EPSG:999999"));
    }
}
