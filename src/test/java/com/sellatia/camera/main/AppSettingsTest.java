/*
 * Tests the AppSettings screen through its preference fragment, found by the tag PrefFragmentTag.
 * row finds a preference's position in the list by identity, and click performs a real item click
 * on that row, so the handlers run as they would on a tap. The tests cover the list's look and one
 * switch, the intents that link rows start, the reset dialog that restores camera and app
 * defaults, the geo-tag permission flow, and upgradeSettings writing defaults only once. Values
 * are read back through AppSettings' static getters, the default SharedPreferences and
 * ComboPreferences.
 */
package com.sellatia.camera.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import colory.halloween.selfie.live.camera.R;
import com.sellatia.camera.camera.main.ComboPreferences;
import com.sellatia.camera.main.activity.HtmlViewer;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    /**
     * Key of the geo-tag switch, used both to click its row and to read its stored value.
     */
    private static final String GEO = "app_pref_settings_geo_tag_key";

    private static AppSettings start() {
        return Robolectric.buildActivity(AppSettings.class).setup().get();
    }

    private static AppSettings.SettingsFragment fragment(AppSettings activity) {
        return (AppSettings.SettingsFragment) activity.getFragmentManager().findFragmentByTag("PrefFragmentTag");
    }

    /** The position of the preference's row in the list. */
    private static int row(AppSettings activity, String key) {
        // Matches by reference, since the adapter's items are the preference objects themselves; a
        // key with no row throws an AssertionError.
        ListAdapter adapter = ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
        Object preference = fragment(activity).findPreference(key);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                return i;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** Taps the row of the preference, as a user does in the list. */
    private static void click(AppSettings activity, String key) {
        ListView list = activity.findViewById(android.R.id.list);
        int i = row(activity, key);
        // A fresh row view is built from the adapter so the click goes through the ListView's
        // item-click path; the position and the id are both the row index.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        ShadowLooper.idleMainLooper();
    }

    private static String text(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The list shows, the version is in its title, no banner comes (ad stand-in), home closes. */
    @Test
    public void opensItsListAndASwitchStoresItsValue() {
        AppSettings activity = start();
        // More than ten rows must be listed.
        assertTrue(((ListView) activity.findViewById(android.R.id.list)).getAdapter().getCount() > 10);
        assertEquals("Version 1.0",
                fragment(activity).findPreference("app_pref_settings_version_key").getTitle().toString());
        // the rows' text shows on the white list
        ListView list = activity.findViewById(android.R.id.list);
        // Builds the version row's view to check that its title colour is not white, which would
        // not show on the white list.
        TextView title = list.getAdapter().getView(row(activity, "app_pref_settings_version_key"), null, list)
                .findViewById(android.R.id.title);
        assertNotEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.fml_setting_gg).getVisibility());

        // Mirror mode starts on, and one row click turns it off, so the switch stores its value at
        // once.
        assertTrue(AppSettings.isMirrorMode(activity));
        click(activity, "app_pref_settings_mirror_mode_key");
        assertFalse(AppSettings.isMirrorMode(activity));

        activity.findViewById(R.id.btn_home).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowsStartWhatTheyShould() throws Exception {
        AppSettings activity = start();
        // The store path shared by the rate link and the share text; it ends with the package
        // name.
        String store = "details?id=" + activity.getPackageName();

        click(activity, "app_pref_settings_rate_this_app");
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the store's details page through a VIEW intent on the market scheme.
        assertEquals("market://" + store, rate.getDataString());

        // Tell your friends sends text that ends with the same store path.
        click(activity, "app_pref_settings_tell_your_friends");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

        click(activity, "app_pref_settings_hi_julymonster");
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals("https://app-site.example/", about.getDataString());

        // The licence row starts HtmlViewer; the started intent is used to build a real HtmlViewer
        // so that its page can be checked.
        click(activity, "app_pref_settings_open_source_license_key");
        HtmlViewer viewer = Robolectric.buildActivity(HtmlViewer.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(activity.getString(R.string.settings_title_open_source_license),
                ((TextView) viewer.findViewById(R.id.title)).getText().toString());
        WebView page = (WebView) ((FrameLayout) viewer.findViewById(R.id.fml_list)).getChildAt(0);
        // The WebView is the first child of fml_list and loads the licence page from the app's
        // assets, and the save text is not shown in this viewer.
        assertEquals("file:///android_asset/html/license.html", shadowOf(page).getLastLoadedUrl());
        assertFalse(viewer.findViewById(R.id.txtSave).isShown());
        // Opening the asset throws if the file does not exist, so this checks that the page the
        // WebView loads is packaged.
        viewer.getAssets().open("html/license.html").close();
        viewer.findViewById(R.id.btn_home).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** After the confirmation, the camera choices are back to their defaults. */
    @Test
    public void resetAfterConfirmRestoresDefaults() {
        // A default CameraInfo is back-facing, so ids 0 and 1 are back and front for the
        // per-camera checks below.
        Camera.CameraInfo back = new Camera.CameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        AppSettings activity = start();
        // Values other than the defaults are set first, filter 305 and multicapture 4 among them,
        // so that each check below shows the reset changed something.
        AppSettings.setCameraFilter(activity, 305);
        AppSettings.setMulticapture(activity, 4);
        AppSettings.setTouchCapture(activity, true);
        AppSettings.setCameraExposureEnabled(activity, true);

        // The reset row shows a confirm dialog, and its positive button performs the reset.
        click(activity, "app_pref_settings_reset_all");
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.clear_confirm_message), text(confirm));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The filter is back to 0, and the multicapture key is removed rather than rewritten.
        assertEquals(0, AppSettings.getCameraFilter(activity));
        assertFalse(prefs.contains("app_pref_camera_multicapture_key"));
        assertFalse(AppSettings.isTouchCapture(activity));
        assertFalse(prefs.getBoolean("app_pref_camera_exposure_enabled_key", true));
        // Camera preferences are reset per camera id: camera 1's beauty value reads 0.5 and camera
        // 0's beauty switch is off.
        ComboPreferences camera = new ComboPreferences(activity);
        camera.setLocalId(activity, 1);
        assertEquals(0.5f, camera.getFloat("pref_camera_beauty_value_key", 0), 0);
        camera.setLocalId(activity, 0);
        assertFalse(camera.getBoolean("pref_camera_beauty_enable_key", true));
    }

    /** Switching geo-tag on asks for the location; a refusal switches it off again. */
    @Test
    public void geoTagAsksLocationAndARefusalUnchecksIt() {
        AppSettings activity = start();
        // Turning geo-tag on first shows the location rationale, and the rationale's neutral
        // button sends the system request.
        click(activity, GEO);
        AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.location_permission_required_message), text(rationale));
        rationale.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Coarse and fine location are both asked, in that order.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked));
        // The switch is stored as on while the request is pending.
        assertTrue(AppSettings.isGeoTag(activity));

        // Marking both permissions as still allowing a rationale makes the denial an ordinary
        // refusal rather than a permanent one.
        for (String permission : asked) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // The result arrives with request code 2, and the denial both unchecks the switch view and
        // clears the stored value.
        activity.onRequestPermissionsResult(2, asked,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(((SwitchPreference) fragment(activity).findPreference(GEO)).isChecked());
        assertFalse(AppSettings.isGeoTag(activity));
    }

    /** A fresh store gets the defaults once; a second run changes nothing. */
    @Test
    public void upgradeWritesDefaultsOnceOnAnEmptyStore() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Runs on an empty store, so every value checked below comes from upgradeSettings itself.
        AppSettings.upgradeSettings(context);

        assertEquals(20, prefs.getInt("app_pref_current_version", 0));
        assertEquals(Arrays.asList(221, 351, 407, 901), AppSettings.getFilterFavorites(context));
        assertFalse(AppSettings.getTimeStampList(context).isEmpty());
        assertFalse(AppSettings.getHashtagList(context).isEmpty());
        assertTrue(prefs.getBoolean("app_pref_settings_logo_key", false));
        assertFalse(prefs.getBoolean(GEO, true));

        // User changes made after the first run must survive a second run unchanged.
        AppSettings.setFilterFavorites(context, new ArrayList<>(Arrays.asList(5)));
        AppSettings.setGeoTag(context, true);
        AppSettings.upgradeSettings(context);
        assertEquals(Arrays.asList(5), AppSettings.getFilterFavorites(context));
        assertTrue(AppSettings.isGeoTag(context));
    }
}
