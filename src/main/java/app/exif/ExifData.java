package app.exif;

import android.util.Pair;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * EXIF reader and writer. It reads the tags of a file or of JPEG bytes, collects tags to add, and
 * writes JPEG bytes to a file with the read tags carried over and the added ones set. The work is
 * done by androidx's ExifInterface; tags are its tag names.
 */
public class ExifData {
    public static final String TAG_ORIENTATION = ExifInterface.TAG_ORIENTATION;
    public static final String TAG_DATE_TIME = ExifInterface.TAG_DATETIME;

    /** Tags carried from the read image into the saved one when that lacks them. */
    private static final String[] CARRIED_TAGS = {
            ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_GPS_TIMESTAMP,
            ExifInterface.TAG_GPS_PROCESSING_METHOD};

    private ExifInterface source;
    private final Map<String, String> added = new LinkedHashMap<>();

    public void read(String path) throws IOException {
        source = new ExifInterface(path);
    }

    public void loadJpeg(byte[] jpeg) throws IOException {
        source = new ExifInterface(new ByteArrayInputStream(jpeg));
    }

    /** The read value of an integer tag, or null when the image has none. */
    public Integer getIntValue(String tag) {
        int value = source == null ? -1 : source.getAttributeInt(tag, -1);
        return value == -1 ? null : value;
    }

    /** Sets the GPS date and time stamps (UTC) to the given time in milliseconds. */
    public void setTimestamp(long time) {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        setDateTimeValue(ExifInterface.TAG_GPS_DATESTAMP, "yyyy:MM:dd", time, utc);
        setDateTimeValue(ExifInterface.TAG_GPS_TIMESTAMP, "HH:mm:ss", time, utc);
    }

    public void setDateTimeValue(String tag, long time, TimeZone timeZone) {
        setDateTimeValue(tag, "yyyy:MM:dd HH:mm:ss", time, timeZone);
    }

    private void setDateTimeValue(String tag, String pattern, long time, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
        added.put(tag, format.format(new Date(time)));
    }

    public Pair<String, String> createTag(String tag, Object value) {
        return new Pair<>(tag, String.valueOf(value));
    }

    public void addTag(Pair<String, String> tag) {
        added.put(tag.first, tag.second);
    }

    /** The EXIF orientation value for a clockwise rotation in degrees. */
    public static int orientationValue(int degrees) {
        switch ((degrees % 360 + 360) % 360) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /** Writes the JPEG bytes to path, then the read tags it lacks and the added tags. */
    public void save(byte[] jpeg, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(jpeg);
        } finally {
            out.close();
        }
        ExifInterface target = new ExifInterface(path);
        if (source != null) {
            for (String tag : CARRIED_TAGS) {
                String value = source.getAttribute(tag);
                if (value != null && target.getAttribute(tag) == null) {
                    target.setAttribute(tag, value);
                }
            }
        }
        for (Map.Entry<String, String> tag : added.entrySet()) {
            target.setAttribute(tag.getKey(), tag.getValue());
        }
        target.saveAttributes();
    }
}
