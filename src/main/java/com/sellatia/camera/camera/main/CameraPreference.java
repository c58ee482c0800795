package com.sellatia.camera.camera.main;

/**
 * A node of the camera's preference tree, which CameraSettings builds from
 * res/xml/camera_preferences: a PreferenceGroup of ListPreferences.
 */
public abstract class CameraPreference {

    /** Told about the changes the camera screen makes to the camera's preferences. */
    public interface OnPreferenceChangedListener {
        void onSharedPreferenceChanged();

        void onRestorePreferencesClicked();

        void onOverriddenPreferencesClicked();

        void onCameraPickerClicked(int cameraId);
    }
}
