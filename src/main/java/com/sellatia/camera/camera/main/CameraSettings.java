package com.sellatia.camera.camera.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.List;

/**
 * The camera's settings: the preference tree of one camera, the picture size, and the values the
 * camera screen reads and writes in the camera's preferences (ComboPreferences).
 */
public class CameraSettings {
    private static final String TAG = "CameraSettings";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String KEY_CAMERA_ID = "pref_camera_id_key";
    private static final String KEY_EXPOSURE = "pref_camera_exposure_key";

    private final Activity mActivity;
    private final int mCameraId;
    private final Camera.CameraInfo[] mCameraInfo;

    public CameraSettings(Activity activity, Parameters parameters, int cameraId,
            Camera.CameraInfo[] cameraInfo) {
        mActivity = activity;
        mCameraId = cameraId;
        mCameraInfo = cameraInfo;
    }

    /**
     * Builds the list preferences of the XML resource, stored in this camera's preferences. The
     * camera id preference offers the ids of the device's cameras.
     */
    public PreferenceGroup getPreferenceGroup(int preferencesRes) {
        ComboPreferences preferences = new ComboPreferences(mActivity);
        preferences.setLocalId(mActivity, mCameraId);
        PreferenceGroup group = new PreferenceGroup();
        XmlResourceParser parser = mActivity.getResources().getXml(preferencesRes);
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT;
                    type = parser.next()) {
                if (type != XmlPullParser.START_TAG || !"ListPreference".equals(parser.getName())) {
                    continue;
                }
                int entryValuesId = parser.getAttributeResourceValue(ANDROID_NS, "entryValues", 0);
                group.list.add(new ListPreference(preferences,
                        parser.getAttributeValue(ANDROID_NS, "key"),
                        parser.getAttributeValue(ANDROID_NS, "defaultValue"),
                        entryValuesId == 0 ? new String[0]
                                : mActivity.getResources().getStringArray(entryValuesId)));
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Bad camera preferences", e);
        } finally {
            parser.close();
        }
        ListPreference cameraId = group.findPreference(KEY_CAMERA_ID);
        if (cameraId != null) {
            cameraId.entryValues = new String[mCameraInfo.length];
            for (int i = 0; i < mCameraInfo.length; i++) {
                cameraId.entryValues[i] = String.valueOf(i);
            }
        }
        return group;
    }

    /**
     * Sets the largest 4:3 picture size (the preview is 3:4 on screen), or the largest one when
     * the camera offers no 4:3 size.
     */
    public static void initialCameraPictureSize(Context context, Parameters parameters) {
        Camera.Size best = null;
        boolean bestIs4by3 = false;
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            boolean is4by3 = size.width * 3 == size.height * 4;
            if (best == null || (is4by3 && !bestIs4by3) || (is4by3 == bestIs4by3
                    && size.width * size.height > best.width * best.height)) {
                best = size;
                bestIs4by3 = is4by3;
            }
        }
        if (best != null) {
            parameters.setPictureSize(best.width, best.height);
        }
    }

    /** Sets the picture size named "WxH" if the camera supports it; false otherwise. */
    public static boolean setCameraPictureSize(String candidate, List<Camera.Size> supported,
            Parameters parameters) {
        int index = candidate.indexOf('x');
        if (index == -1 || supported == null) {
            return false;
        }
        int width = Integer.parseInt(candidate.substring(0, index));
        int height = Integer.parseInt(candidate.substring(index + 1));
        for (Camera.Size size : supported) {
            if (size.width == width && size.height == height) {
                parameters.setPictureSize(width, height);
                return true;
            }
        }
        return false;
    }

    /** The stored exposure compensation index; 0 when none is stored. */
    public static int readExposure(ComboPreferences preferences) {
        return Integer.parseInt(preferences.getString(KEY_EXPOSURE, "0"));
    }

    public static void writeExposure(SharedPreferences preferences, int value) {
        preferences.edit().putString(KEY_EXPOSURE, Integer.toString(value)).apply();
    }

    public static int readPreferredCameraId(SharedPreferences preferences) {
        return readPreferredCameraId(preferences, 0);
    }

    public static int readPreferredCameraId(SharedPreferences preferences, int defaultId) {
        return Integer.parseInt(preferences.getString(KEY_CAMERA_ID, Integer.toString(defaultId)));
    }

    /** Drops a stored camera id that names no camera of this device (e.g. restored elsewhere). */
    public static void upgradeGlobalPreferences(SharedPreferences preferences) {
        int cameraId = readPreferredCameraId(preferences);
        if (cameraId < 0 || cameraId >= CameraHolder.instance().getNumberOfCameras()) {
            Log.w(TAG, "Stored camera id " + cameraId + " is not a camera here");
            preferences.edit().remove(KEY_CAMERA_ID).apply();
        }
    }

    /** The per-camera preferences have had one layout so far: nothing to move. */
    public static void upgradeLocalPreferences(SharedPreferences preferences) {
    }

    public static void writeFlashMode(SharedPreferences preferences, String flashMode) {
        preferences.edit().putString("pref_camera_video_flashmode_key", flashMode).apply();
    }

    public static void writeBeautyEnable(SharedPreferences preferences, boolean enabled) {
        preferences.edit().putBoolean("pref_camera_beauty_enable_key", enabled).apply();
    }

    public static void writeBeautyValue(SharedPreferences preferences, float value) {
        preferences.edit().putFloat("pref_camera_beauty_value_key", value).apply();
    }

    public static void writeBlur(SharedPreferences preferences, boolean enabled) {
        preferences.edit().putBoolean("pref_camera_blur_key", enabled).apply();
    }
}
