/*
 * Handles a preference click by sharing a plain-text invitation that contains this app's store
 * link through the system send intent.
 */
package app.settings;

import android.content.Intent;
import android.preference.Preference;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.main.AppSettings;

public class ShareAppClickListener implements Preference.OnPreferenceClickListener {
  public final AppSettings.SettingsFragment settings;

  public ShareAppClickListener(AppSettings.SettingsFragment settings) {
    this.settings = settings;
  }

  @Override public boolean onPreferenceClick(Preference preference) {
    // The string resource is a format pattern whose first placeholder gets the store URL built
    // from the package name.
    String text = String.format(
        settings.getResources().getString(R.string.settgins_text_tell_your_friends),
        "http://play.google.com/store/apps/details?id=" + settings.getActivity().getPackageName());
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_TEXT, text);
    settings.startActivity(intent);
    return true;
  }
}
