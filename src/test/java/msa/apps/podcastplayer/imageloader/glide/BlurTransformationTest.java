/*
 * Blurs a 120×60 bitmap whose left half is black and right half white. It then checks that the far
 * edges keep their colours while the boundary turns grey and stays opaque.
 */
package msa.apps.podcastplayer.imageloader.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlurTransformationTest {

    @Test
    public void sharpEdgeIsSmoothedAndFlatAreasKeepTheirColour() {
        int w = 120;
        Bitmap bitmap = Bitmap.createBitmap(w, 60, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < 60; y++) {
                // w / 2 is 60, so columns 0–59 are black and columns 60–119 are white.
                bitmap.setPixel(x, y, x < w / 2 ? Color.BLACK : Color.WHITE);
            }
        }
        Bitmap blurred = new BlurTransformation(RuntimeEnvironment.getApplication()).transform(null, bitmap, w, 60);

        // Columns 0 and 119 lie about 60 pixels from the boundary, and the blur must leave them
        // pure black and pure white.
        assertEquals(Color.BLACK, blurred.getPixel(0, 30));
        assertEquals(Color.WHITE, blurred.getPixel(w - 1, 30));
        int edge = Color.red(blurred.getPixel(w / 2, 30));
        // The red channel alone stands for the grey level; the range of 60 to 200 accepts any mid
        // grey at column 60.
        assertTrue("edge grey " + edge, edge > 60 && edge < 200);
        assertEquals(255, Color.alpha(blurred.getPixel(w / 2, 30)));
        // left of the edge gets darker step by step
        assertTrue(Color.red(blurred.getPixel(w / 2 - 10, 30)) < edge);
        assertEquals("blur", new BlurTransformation(RuntimeEnvironment.getApplication()).getId());
    }
}
