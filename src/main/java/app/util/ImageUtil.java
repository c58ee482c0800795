package app.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;

import app.exif.ExifData;
import app.gallery.FilePathUtils;

/**
 * Image encoding, EXIF and Uri helpers.
 */
public class ImageUtil {
    public static final int JPEG_QUALITY = 95;

    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    /** True when the uri names no media row (no numeric id at its end). */
    public static boolean isInvalidUri(Uri uri) {
        try {
            return ContentUris.parseId(uri) < 0;
        } catch (NumberFormatException | UnsupportedOperationException e) {
            return true;
        }
    }

    /** Adds the location's latitude and longitude as GPS tags; nothing for a null location. */
    public static void setLocation(Location location, ExifData exif) {
        if (location == null) {
            return;
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        exif.addTag(exif.createTag(ExifInterface.TAG_GPS_LATITUDE, toRationalDegrees(latitude)));
        exif.addTag(exif.createTag(ExifInterface.TAG_GPS_LATITUDE_REF, latitude < 0 ? "S" : "N"));
        exif.addTag(exif.createTag(ExifInterface.TAG_GPS_LONGITUDE, toRationalDegrees(longitude)));
        exif.addTag(exif.createTag(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude < 0 ? "W" : "E"));
    }

    /** Degrees, minutes and seconds as EXIF rationals, e.g. 37.5 gives "37/1,30/1,0/1000". */
    private static String toRationalDegrees(double value) {
        value = Math.abs(value);
        int degrees = (int) value;
        value = (value - degrees) * 60;
        int minutes = (int) value;
        long millis = Math.round((value - minutes) * 60000);
        return degrees + "/1," + minutes + "/1," + millis + "/1000";
    }

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (RuntimeException ignored) {
            }
        }
    }

    /** The file behind a file or MediaStore uri, or null when it has none. */
    public static File getImageFile(Context context, Uri uri) {
        String path = FilePathUtils.getPath(context, uri);
        return path == null ? null : new File(path);
    }
}
