/*
 * Handles a view click by finishing the activity that hosts the given settings fragment.
 */
package app.settings;

import android.view.View;

import com.sellatia.camera.main.AppSettings;

public class FinishActivityClickListener implements View.OnClickListener {
  public final AppSettings.SettingsFragment settings;

  public FinishActivityClickListener(AppSettings.SettingsFragment settings) {
    this.settings = settings;
  }

  @Override public void onClick(View v) {
    settings.getActivity().finish();
  }
}
