/*
 * Checks that BitmapUtils.watermark draws a text bitmap into each of the four requested corners.
 * Native graphics mode makes real pixels get drawn.
 */
package app.geo;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {
    /** Which quarter of the photo (0 top left, 1 top right, 2 bottom left, 3 bottom right) holds red text, or -1. */
    private static int redQuarter(Bitmap b) {
        int found = -1;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                // Red above 200 with green below 100 matches the text colour, and the white
                // background fails the green test.
                if (Color.red(p) > 200 && Color.green(p) < 100) {
                    int q = (x < b.getWidth() / 2 ? 0 : 1) + (y < b.getHeight() / 2 ? 0 : 2);
                    // Red pixels found in two different quarters return 99, which no position
                    // equals, so a watermark that straddles the centre fails.
                    if (found != -1 && found != q) {
                        return 99;
                    }
                    found = q;
                }
            }
        }
        return found;
    }

    @Test
    public void watermarkGoesToTheChosenCorner() {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Bitmap text = BitmapUtils.textToBitmap("GPS", 28f);
        for (int position = 0; position < 4; position++) {
            assertEquals(position, redQuarter(BitmapUtils.watermark(photo, text, position)));
        }
        // The photo passed in must stay all white after the four watermark calls.
        assertEquals(-1, redQuarter(photo));
    }
}
