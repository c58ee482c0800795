/*
 * A settings row that, when tapped, starts a view intent for a fixed social page.
 */
package app.settings;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.sellatia.camera.main.AppSettings;

public class InstagramClickListener implements Preference.OnPreferenceClickListener {
  public final AppSettings.SettingsFragment settings;

  public InstagramClickListener(AppSettings.SettingsFragment settings) {
    this.settings = settings;
  }

  @Override public boolean onPreferenceClick(Preference preference) {
    // Opens the app's Instagram page in whatever app handles https links.
    settings.startActivity(
        new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.example/app-site/")));
    // Returning true reports the click as handled, so the preference framework does nothing more
    // with it.
    return true;
  }
}
