/*
 * Handles a preference click by opening the store page through AppSettings with the fragment's
 * activity. It returns true so the click counts as handled.
 */
package app.settings;

import android.preference.Preference;

import com.sellatia.camera.main.AppSettings;

public class AppSettingsClickListener implements Preference.OnPreferenceClickListener {
  public final AppSettings.SettingsFragment settings;

  public AppSettingsClickListener(AppSettings.SettingsFragment settings) {
    this.settings = settings;
  }

  @Override public boolean onPreferenceClick(Preference preference) {
    AppSettings.openPlayStore(settings.getActivity());
    return true;
  }
}
