/*
 * Checks the code that PlusCode produces for one fixed latitude and longitude.
 */
package app.geo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlusCodeTest {
    @Test
    public void encodesTheConverterExample() {
        assertEquals("8FW4V75V+9R", new PlusCode(48.8584, 2.2945).getCode());
    }
}
