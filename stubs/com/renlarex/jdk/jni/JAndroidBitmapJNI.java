/*
 * Each convert first checks the pair with fits, then moves the pixels through an int ARGB array
 * read from or written to the Bitmap, and the NV21 paths share chromaIndex and clamp.
 */
package com.renlarex.jdk.jni;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.renlarex.jdk.datastruct.JBitmap;

/**
 * Stand-in for the native image library (com.renlarex.jdk): converts between an Android Bitmap and
 * a JBitmap's bytes in Java. Formats: 257 RGB, 259 RGBA, 260 BGRA (bytes in that order) and 1026
 * NV21 (full-range YCbCr as the camera preview gives it: a Y plane, then V and U interleaved for
 * each 2x2 block). Both bitmaps must have the same size. Returns 0, or -1 on failure.
 */
public class JAndroidBitmapJNI {

    /** Bitmap into JBitmap. */
    public static int convert(JBitmap dst, Bitmap src) {
        if (!fits(dst, src)) {
            return -1;
        }
        int w = dst.width, h = dst.height;
        int[] argb = new int[w * h];
        src.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] data = dst.imageData;
        if (dst.imageFormat == 1026) {
            for (int i = 0; i < w * h; i++) {
                int c = argb[i];
                data[i] = (byte) clamp(0.299 * Color.red(c) + 0.587 * Color.green(c)
                        + 0.114 * Color.blue(c));
            }
            // each chroma pair averages its 2x2 block
            for (int y = 0; y < h; y += 2) {
                for (int x = 0; x < w; x += 2) {
                    double r = 0, g = 0, b = 0;
                    int n = 0;
                    for (int yy = y; yy < Math.min(y + 2, h); yy++) {
                        for (int xx = x; xx < Math.min(x + 2, w); xx++) {
                            int c = argb[yy * w + xx];
                            r += Color.red(c);
                            g += Color.green(c);
                            b += Color.blue(c);
                            n++;
                        }
                    }
                    r /= n;
                    g /= n;
                    b /= n;
                    int uv = chromaIndex(w, h, x, y);
                    data[uv] = (byte) clamp(0.5 * r - 0.418688 * g - 0.081312 * b + 128);
                    data[uv + 1] = (byte) clamp(-0.168736 * r - 0.331264 * g + 0.5 * b + 128);
                }
            }
            return 0;
        }
        int bytes = dst.imageFormat == 257 ? 3 : 4;
        for (int i = 0; i < w * h; i++) {
            int c = argb[i];
            int o = i * bytes;
            data[o] = (byte) (dst.imageFormat == 260 ? Color.blue(c) : Color.red(c));
            data[o + 1] = (byte) Color.green(c);
            data[o + 2] = (byte) (dst.imageFormat == 260 ? Color.red(c) : Color.blue(c));
            if (bytes == 4) {
                data[o + 3] = (byte) Color.alpha(c);
            }
        }
        return 0;
    }

    /** JBitmap into a mutable Bitmap. */
    public static int convert(Bitmap dst, JBitmap src) {
        if (!fits(src, dst) || !dst.isMutable()) {
            return -1;
        }
        int w = src.width, h = src.height;
        int[] argb = new int[w * h];
        byte[] data = src.imageData;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                if (src.imageFormat == 1026) {
                    int uv = chromaIndex(w, h, x & ~1, y & ~1);
                    double luma = data[i] & 0xff;
                    double v = (data[uv] & 0xff) - 128;
                    double u = (data[uv + 1] & 0xff) - 128;
                    argb[i] = Color.rgb(clamp(luma + 1.402 * v),
                            clamp(luma - 0.344136 * u - 0.714136 * v), clamp(luma + 1.772 * u));
                } else if (src.imageFormat == 257) {
                    int o = i * 3;
                    argb[i] = Color.rgb(data[o] & 0xff, data[o + 1] & 0xff, data[o + 2] & 0xff);
                } else {
                    int o = i * 4;
                    int r = data[src.imageFormat == 260 ? o + 2 : o] & 0xff;
                    int b = data[src.imageFormat == 260 ? o : o + 2] & 0xff;
                    argb[i] = Color.argb(data[o + 3] & 0xff, r, data[o + 1] & 0xff, b);
                }
            }
        }
        dst.setPixels(argb, 0, w, 0, 0, w, h);
        return 0;
    }

    private static boolean fits(JBitmap image, Bitmap bitmap) {
        if (image == null || bitmap == null || image.imageData == null
                || image.width != bitmap.getWidth() || image.height != bitmap.getHeight()) {
            return false;
        }
        int w = image.width, h = image.height;
        switch (image.imageFormat) {
            case 257:
                return image.imageData.length >= w * h * 3;
            case 259:
            case 260:
                return image.imageData.length >= w * h * 4;
            case 1026:
                return image.imageData.length >= w * h + (h + 1) / 2 * ((w + 1) / 2) * 2;
            default:
                return false;
        }
    }

    /** Index of the V byte for the 2x2 block at (x, y), x and y even; U follows it. */
    private static int chromaIndex(int w, int h, int x, int y) {
        return w * h + (y / 2) * ((w + 1) / 2) * 2 + x;
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
