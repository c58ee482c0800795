package com.sellatia.camera.camera.main;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's album on the shared storage (DCIM/Colory) and its rows in the MediaStore.
 */
public class Storage {
    private static final String TAG = "CameraStorage";
    private static final String DCIM =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
    public static final String DIRECTORY = DCIM + "/Colory";

    /** Mac OS X's image import only sees a DCIM folder holding a numbered sub-folder. */
    public static void ensureOSXCompatible() {
        File nnnAAAAA = new File(DCIM, "100ANDROID");
        if (!(nnnAAAAA.exists() || nnnAAAAA.mkdirs())) {
            Log.e(TAG, "Failed to create " + nnnAAAAA.getPath());
        }
    }

    public static String generateFilepath(String title) {
        return DIRECTORY + "/" + title + ".jpg";
    }

    /** Writes the bytes to path, making its folder; false when that fails. */
    public static boolean writeFile(String path, byte[] data) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Failed to write data", e);
            return false;
        }
    }

    /**
     * Adds a MediaStore row for the picture file at path; its Uri, or null on failure. The
     * picture is written through the Uri.
     */
    public static Uri addImage(ContentResolver resolver, String title, long date,
            Location location, int orientation, int jpegLength, String path, int width, int height,
            String mimeType) {
        ContentValues values = new ContentValues(11);
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The MediaStore places the file itself, from its folder and name.
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, new File(path).getParent()
                    .substring(Environment.getExternalStorageDirectory().getPath().length() + 1));
        } else {
            values.put(MediaStore.Images.ImageColumns.DATA, path);
        }
        values.put(MediaStore.Images.ImageColumns.SIZE, jpegLength);
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        try {
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            // The provider throws when the storage is not there or the row is refused.
            Log.e(TAG, "Failed to write MediaStore", e);
            return null;
        }
    }

    /** Deletes the picture's row (and so its file); true when one was deleted. */
    public static boolean deleteImageWithResult(ContentResolver resolver, Uri uri) {
        return resolver.delete(uri, null, null) > 0;
    }
}
