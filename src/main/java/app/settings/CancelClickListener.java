/*
 * Handles a dialog button press by cancelling the dialog the button belongs to, whatever button
 * index arrives.
 */
package app.settings;

import android.content.DialogInterface;

import com.sellatia.camera.main.AppSettings;

/**
 * Cancel Click Listener
 */
public class CancelClickListener implements DialogInterface.OnClickListener {
  public CancelClickListener(AppSettings.SettingsFragment settings) {
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
