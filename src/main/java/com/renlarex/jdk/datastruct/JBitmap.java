/*
 * Holds an image as a raw byte buffer whose size depends on its pixel format, along with its
 * width, height, orientation and an int handle to native memory. The getNative factories build the
 * buffer through the constructor, then fill it from an Android Bitmap through the JNI converter.
 * getBitmap(Bitmap) copies in the other direction. recycle clears the fields and frees the native
 * memory. A static block loads the native library when the class is first initialized.
 */
package com.renlarex.jdk.datastruct;

import android.graphics.Bitmap;
import android.util.Log;

import com.renlarex.jdk.jni.JAndroidBitmapJNI;
import com.renlarex.jdk.jni.NativeJNI;

import app.filter.core.config.NativeConstants;
import app.filter.core.loader.NativeLoader;

public class JBitmap {
    public static final String TAG = "JBitmap";

    /**
     * Sentinel for nativeImageData meaning no native allocation is held; recycle compares against
     * it before freeing.
     */
    public final static int NULL = 0;

    public byte[] imageData = null;
    public int imageFormat = 1026;
    public int height = 0;
    public int width = 0;
    public int orientation = 0;
    /**
     * Passed to NativeJNI.free by recycle whenever it differs from NULL.
     */
    public int nativeImageData = 0;


    /**
     * Returns null when no image buffer was made, as for an unknown format.
     */
    public static JBitmap getNative(int width, int height, int imageFormat, int orientation) {
        JBitmap bitmap = new JBitmap(width, height, imageFormat, orientation);
        if (bitmap.imageData == null) {
            return null;
        }
        return bitmap;
    }

    public static JBitmap getNative(Bitmap bitmap, int imageFormat, int orientation) {
        // The buffer is sized from the Android bitmap's own dimensions, so the converter fills a
        // buffer that matches it.
        JBitmap jbitmap = getNative(bitmap.getWidth(), bitmap.getHeight(), imageFormat, orientation);
        if (jbitmap == null) {
            return null;
        }
        int code = 0;
        try {
            code = JAndroidBitmapJNI.convert(jbitmap, bitmap);
        } catch (Exception e) {
            Log.e("BitmapUtil", e.getMessage());
            // An exception counts as a failure code, so the half-built buffer is released below
            // instead of being returned.
            code = -1;
        }

        // A negative code means failure.
        boolean failed = (code < 0);
        if (failed == false) {
            return jbitmap;
        } else {
            // recycle zeroes the fields and drops the buffer before null is returned, so the
            // caller never sees a partly converted image.
            jbitmap.recycle();
            return null;
        }
    }

    /**
     * Bytes needed for the buffer: four, one and a half, or three bytes per pixel, depending on
     * the format, and 0 for any other format. For example, 640x480 with 1026 gives 640*480*3/2 =
     * 460800.
     */
    public static int getImageSize(int width, int height, int imageFormat){

        switch (imageFormat) {
            case 259:
            case 260:
                return width * height * 4;
            case 1026:
                return width * height * 3 / 2;
            case 257:
                return width * height * 3;
            default:
                return 0;
        }
    }


    public JBitmap(int width, int height, int imageFormat, int orientation) {
        this.width = width;
        this.height = height;
        this.imageFormat = imageFormat;
        this.orientation = orientation;

        // Uses the same sizing as getImageSize. A size of 0, from an unknown format or a zero
        // dimension, leaves imageData null, which getNative reports by returning null.
        int dataSize = 0;
        switch (imageFormat) {
            case 259:
            case 260:
                dataSize = width * height * 4;
                break;
            case 1026:
                dataSize = width * height * 3 / 2;
                break;
            case 257:
                dataSize = width * height * 3;
                break;
        }
        if (dataSize != 0) {
            imageData = new byte[dataSize];
        }
    }

    /**
     * Any converter error is only logged, so the caller gets no sign that the target bitmap was
     * not filled.
     */
    public void getBitmap(final Bitmap bitmap) {
        try {
            JAndroidBitmapJNI.convert(bitmap, this);
        } catch (Exception e) {
            Log.e("BitmapUtil", e.getMessage());
        }
    }


    public Bitmap getBitmap() {
        return null;
    }


    @Override
    public JBitmap clone() {
        JBitmap bitmap = new JBitmap(width, height, imageFormat, orientation);
        // The copy gets its own buffer allocated by the constructor for the same size and format,
        // so imageData must be non-null. nativeImageData is not copied, so only the original frees
        // that memory.
        System.arraycopy(imageData, 0, bitmap.imageData, 0, imageData.length);
        return bitmap;
    }


    public void recycle() {
        width = 0;
        height = 0;
        imageFormat = 0;
        orientation = 0;
        imageData = null;
        // Resetting the handle to NULL after freeing means a second recycle call does not free it
        // again.
        if (nativeImageData != NULL) {
            NativeJNI.free(nativeImageData);
            nativeImageData = NULL;
        }
    }

    /**
     * Wraps the given array as it is, with no size check against the format; orientation is 0 and
     * nativeImageData stays NULL.
     */
    public JBitmap(int width, int height, int imageFormat, byte[] data) {
        this.width = width;
        this.height = height;
        this.imageFormat = imageFormat;
        this.orientation = 0;
        this.imageData = data;
    }

    public JBitmap(int width, int height, int imageFormat, int orientation, byte[] data) {
        this.width = width;
        this.height = height;
        this.imageFormat = imageFormat;
        this.orientation = orientation;
        this.imageData = data;
    }


    static {
        // Runs once at class initialization, before any factory can reach the JNI calls.
        NativeLoader.load(NativeConstants.LIBRARY_NAME);
    }
}
