/*
 * Handles a preference change. When the new value is true, it asks the hosting AppSettings
 * activity's permission helper to request missing permissions. It returns true every time, so the
 * change is always kept.
 */
package app.settings;

import android.preference.Preference;

import com.sellatia.camera.main.AppSettings;

public class GeoTagChangeListener implements Preference.OnPreferenceChangeListener {
  public final AppSettings.SettingsFragment settings;

  public GeoTagChangeListener(AppSettings.SettingsFragment settings) {
    this.settings = settings;
  }

  @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
    if ((boolean) newValue) {
      ((AppSettings) settings.getActivity()).permissionHelper.requestMissing();
    }
    return true;
  }
}
