/*
 * Handles the at-once toggle of the screen layout menu: it passes the new checked state to the
 * controller's capture listener when one is set, then persists it through AppSettings.
 */
package app.filter.menu;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.main.AppSettings;

public class MultiCaptureCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final ScreenLayoutController screenLayoutMenu;

    public MultiCaptureCheckListener(ScreenLayoutController screenLayoutMenu) {
        this.screenLayoutMenu = screenLayoutMenu;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (screenLayoutMenu.captureListener != null) {
            screenLayoutMenu.captureListener.onMultiCaptureTypeChanged(isChecked);
        }
        AppSettings.setMulticaptureAtOnce(screenLayoutMenu.activity, isChecked);

        // remove new indicator if it's shown
        final View newIndi = screenLayoutMenu.view.findViewById(R.id.indi_new_multi_capture_at_once);
        // The badge preference is only written while the badge view exists and is visible; a null
        // lookup or a hidden badge skips the write, and the badge's visibility is not changed
        // here.
        if (newIndi != null && newIndi.getVisibility() == View.VISIBLE) {
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(screenLayoutMenu.activity).edit();
            editor.putBoolean("pref_multi_at_once_new_indi_key", false);
            editor.apply();
        }
    }
}
