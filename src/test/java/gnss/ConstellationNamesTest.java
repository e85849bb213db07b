/*
 * Checks that ConstellationNames.parse reads PDOP, HDOP and VDOP from a GSA sentence. It also
 * checks that parse returns null for another sentence type and for a GSA whose DOP fields are
 * empty.
 */
package gnss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.geo.NmeaDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConstellationNamesTest {
    @Test
    public void parsesDopsOfAGsaSentenceAndIgnoresOthers() {
        // The three DOPs are the last three fields before the checksum.
        NmeaDate dops = ConstellationNames.parse("$GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1*39\r\n");
        assertEquals("2.5/1.3/2.1", dops.getPdop() + "/" + dops.getHdop() + "/" + dops.getVdop());
        assertNull(ConstellationNames.parse("$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47"));
        assertNull(ConstellationNames.parse("$GPGSA,A,1,,,,,,,,,,,,,,,*1E"));
    }
}
