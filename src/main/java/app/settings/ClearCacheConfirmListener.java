/*
 * Rewrites stored camera and app preferences. For each camera index it selects that camera in the
 * combined preferences and writes beauty defaults. It then resets app-wide settings, clears the
 * last capture URI, removes the timer entry, turns off the exposure and touch-capture flags, and
 * sets flash to off.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import com.sellatia.camera.camera.main.CameraHolder;
import com.sellatia.camera.camera.main.CameraSettings;
import com.sellatia.camera.camera.main.ComboPreferences;
import com.sellatia.camera.main.AppSettings;

/**
 * Resets camera and app settings when the clear dialog is confirmed.
 */
public class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
  public final AppSettings.SettingsFragment settings;

  public ClearCacheConfirmListener(AppSettings.SettingsFragment settings) {
    this.settings = settings;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    ComboPreferences prefs = new ComboPreferences(settings.getActivity());
    int cameraNum = CameraHolder.instance().getNumberOfCameras();
    for (int i = 0; i < cameraNum; ++i) {
      // Called before the beauty writes, so those writes are made with camera i selected in prefs.
      prefs.setLocalId(settings.getActivity(), i);
      float defaultValue = 0;
      Camera.CameraInfo inf = CameraHolder.instance().getCameraInfo()[i];
      // Front-facing cameras get beauty enabled at 0.5. Back cameras, and any slot whose info is
      // null, get beauty disabled at 0.
      if (inf != null && inf.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        CameraSettings.writeBeautyEnable(prefs, true);
        defaultValue = 0.5f;
      } else {
        CameraSettings.writeBeautyEnable(prefs, false);
      }
      CameraSettings.writeBeautyValue(prefs, defaultValue);
    }

    // app settings
    AppSettings.resetSettings(settings.getActivity());
    AppSettings.setLastCaptureUri(settings.getActivity(), null);
    // The timer entry is removed through the combined prefs, while the two flags below go to the
    // default shared preferences.
    SharedPreferences.Editor editor = prefs.edit();
    editor.remove("pref_camera_timer_key");
    editor.apply();
    // apply writes asynchronously. Each editor is applied before the next one is opened.
    editor = PreferenceManager.getDefaultSharedPreferences(settings.getActivity()).edit();
    editor.putBoolean("app_pref_camera_exposure_enabled_key", false);
    editor.apply();
    editor = PreferenceManager.getDefaultSharedPreferences(settings.getActivity()).edit();
    editor.putBoolean("app_pref_settings_touch_capture_key", false);
    editor.apply();
    CameraSettings.writeFlashMode(prefs, "off");
  }
}
