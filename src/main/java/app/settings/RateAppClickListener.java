/*
 * Handles a preference click by opening this app's store listing. It tries the market: scheme
 * first and falls back to the web listing for the same package id.
 */
package app.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.sellatia.camera.main.AppSettings;

public class RateAppClickListener implements Preference.OnPreferenceClickListener {
  public final AppSettings.SettingsFragment settings;

  public RateAppClickListener(AppSettings.SettingsFragment settings) {
    this.settings = settings;
  }

  @Override public boolean onPreferenceClick(Preference preference) {
    try {
      settings.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("market://details?id=" + settings.getActivity().getPackageName())));
    } catch (ActivityNotFoundException anfe) {
      settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
          "http://play.google.com/store/apps/details?id=" + settings.getActivity().getPackageName())));
    }

    return true;
  }
}
