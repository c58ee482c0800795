/*
 * Handles a preference click by showing a confirmation dialog. OK runs ClearCacheConfirmListener
 * to reset settings, and cancel closes the dialog through CancelClickListener.
 */
package app.settings;

import android.app.AlertDialog;
import android.preference.Preference;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.main.AppSettings;

public class ClearCacheClickListener implements Preference.OnPreferenceClickListener {
  public final AppSettings.SettingsFragment settings;

  public ClearCacheClickListener(AppSettings.SettingsFragment settings) {
    this.settings = settings;
  }

  @Override public boolean onPreferenceClick(Preference preference) {
    new AlertDialog.Builder(settings.getActivity()).setMessage(R.string.clear_confirm_message)
        .setPositiveButton(R.string.dialog_ok, new ClearCacheConfirmListener(settings))
        .setNegativeButton(R.string.cancel, new CancelClickListener(settings)).show();
    // The click is reported as handled at once; the reset happens only if OK is pressed.
    return true;
  }
}
