package com.sellatia.camera.camera.main;

import android.content.SharedPreferences;

import java.util.Arrays;

/**
 * A preference whose value is one of entryValues, stored as a string under key.
 */
public class ListPreference extends CameraPreference {
    public final SharedPreferences preferences;
    public final String key;
    public final String defaultValue;
    public String[] entryValues;

    public ListPreference(SharedPreferences preferences, String key, String defaultValue,
            String[] entryValues) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
        this.entryValues = entryValues;
    }

    public String getValue() {
        return preferences.getString(key, defaultValue);
    }

    public void setValue(String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setValueIndex(int index) {
        setValue(entryValues[index]);
    }

    /** The index of the stored value in entryValues, or -1 when it is not one of them. */
    public int getCurrentIndex() {
        return Arrays.asList(entryValues).indexOf(getValue());
    }
}
