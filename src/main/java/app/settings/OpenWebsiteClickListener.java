/*
 * Handles a preference click by sending a view intent for the website URL. The system chooses
 * which app opens it.
 */
package app.settings;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.sellatia.camera.main.AppSettings;

public class OpenWebsiteClickListener implements Preference.OnPreferenceClickListener {
  public final AppSettings.SettingsFragment settings;

  public OpenWebsiteClickListener(AppSettings.SettingsFragment settings) {
    this.settings = settings;
  }

  @Override public boolean onPreferenceClick(Preference preference) {
    settings.startActivity(
        new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example/")));
    // Returning true marks the click as consumed.
    return true;
  }
}
