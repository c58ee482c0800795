package com.sellatia.camera.camera.main;

import java.util.ArrayList;

/**
 * The camera's list preferences, as res/xml/camera_preferences declares them.
 */
public class PreferenceGroup extends CameraPreference {
    public final ArrayList<ListPreference> list = new ArrayList<>();

    /** The preference stored under key, or null. */
    public ListPreference findPreference(String key) {
        for (ListPreference pref : list) {
            if (pref.key.equals(key)) {
                return pref;
            }
        }
        return null;
    }
}
