package com.renlarex.jdk.datastruct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera's frames and pictures pass between Bitmaps and JBitmap's byte formats. */
@RunWith(RobolectricTestRunner.class)
public class JBitmapTest {
    /** 4x4 of 2x2 blocks in one colour each, so NV21's shared chroma loses nothing. */
    private static Bitmap picture() {
        int[] blocks = {Color.rgb(200, 30, 40), Color.rgb(20, 180, 60), Color.rgb(40, 60, 220),
                Color.rgb(250, 240, 230)};
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                bitmap.setPixel(x, y, blocks[(y / 2) * 2 + x / 2]);
            }
        }
        return bitmap;
    }

    @Test
    public void nv21KeepsThePixels() {
        Bitmap source = picture();
        JBitmap image = JBitmap.getNative(source, 1026, 0);
        Bitmap back = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.getBitmap(back);
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                int a = source.getPixel(x, y), b = back.getPixel(x, y);
                assertTrue("pixel " + x + "," + y,
                        Math.abs(Color.red(a) - Color.red(b)) <= 2
                        && Math.abs(Color.green(a) - Color.green(b)) <= 2
                        && Math.abs(Color.blue(a) - Color.blue(b)) <= 2
                        && Color.alpha(b) == 255);
            }
        }
        byte[] nv21 = image.imageData;
        // the camera's layout: 16 luma bytes, then V and U of each 2x2 block (red block first)
        assertEquals(24, nv21.length);
        assertEquals(82, nv21[0] & 0xff);
        assertEquals(212, nv21[16] & 0xff);
        assertEquals(104, nv21[17] & 0xff);
    }
}
