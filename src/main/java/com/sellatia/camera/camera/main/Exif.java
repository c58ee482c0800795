package com.sellatia.camera.camera.main;

import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

import app.exif.ExifData;

/**
 * Reads the EXIF data of captured JPEG bytes.
 */
public class Exif {
    private static final String TAG = "CameraExif";

    /** The EXIF data of the JPEG bytes, or null when they can't be read. */
    public static ExifData getExif(byte[] jpegData) {
        ExifData exif = new ExifData();
        try {
            exif.loadJpeg(jpegData);
            return exif;
        } catch (IOException e) {
            Log.w(TAG, "Failed to read EXIF data", e);
            return null;
        }
    }

    /** The clockwise rotation in degrees that the EXIF orientation asks for; 0 without one. */
    public static int getOrientation(ExifData exif) {
        Integer value = exif == null ? null : exif.getIntValue(ExifData.TAG_ORIENTATION);
        if (value == null) {
            return 0;
        }
        switch (value) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
