/*
 * Handles a preference click by opening HtmlViewer on the bundled license page. The intent carries
 * a localized title and the page URL as extras.
 */
package app.settings;

import android.content.Intent;
import android.preference.Preference;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.main.AppSettings;
import com.sellatia.camera.main.activity.HtmlViewer;

public class OpenSourceLicenseClickListener implements Preference.OnPreferenceClickListener {
  public final AppSettings.SettingsFragment settings;

  public OpenSourceLicenseClickListener(AppSettings.SettingsFragment settings) {
    this.settings = settings;
  }

  @Override public boolean onPreferenceClick(Preference preference) {
    Intent intent = new Intent(settings.getActivity(), HtmlViewer.class);
    intent.putExtra("title",
        settings.getString(R.string.settings_title_open_source_license));
    intent.putExtra("url", "file:///android_asset/html/license.html");
    settings.startActivity(intent);
    return true;
  }
}
