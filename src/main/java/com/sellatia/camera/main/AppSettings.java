/*
 * Stores and reads the camera app's user settings in the default SharedPreferences and hosts the
 * settings screen. Each static getter or setter opens the default preferences and reads or writes
 * one key. Lists and maps are kept as Gson JSON, and a few int settings are kept as strings, then
 * committed or applied. upgradeSettings migrates stored keys step by step up to version 20 and
 * then loads the XML defaults. The activity shows SettingsFragment, which loads the preference XML
 * and attaches click and change listeners. The activity also routes runtime permission results by
 * request code and turns the geo tag switch off when location access is denied.
 */
package com.sellatia.camera.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.main.ui.preference.MySwitchPreference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback;
import androidx.fragment.app.FragmentActivity;

import app.base.lang.strings.StringUtils;
import app.ads.util.AdUtils;
import app.settings.AppSettingsClickListener;
import app.settings.GeoTagChangeListener;
import app.settings.ClearCacheClickListener;
import app.settings.FacebookClickListener;
import app.settings.FinishActivityClickListener;
import app.settings.InstagramClickListener;
import app.settings.OpenSourceLicenseClickListener;
import app.settings.OpenWebsiteClickListener;
import app.settings.RateAppClickListener;
import app.settings.ShareAppClickListener;
import app.filter.catalog.ScreenLayout;
import app.filter.menu.FaceSettings;
import app.filter.menu.TimeStampManager;
import app.permission.PermissionHelper;
import app.res.drawable.main.session.SessionState;
import app.util.SeekBarStyler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity holds the settings screen and receives location permission results, while its
 * static methods serve as the shared settings store for the rest of the app. Every static method
 * reads PreferenceManager's default SharedPreferences, so the keys below share one file with the
 * preferences declared in the settings XML.
 */
public class AppSettings extends FragmentActivity implements PermissionHelper.PermissionListener, PermissionHelper.PermissionResultSetter {
    private static final String TAG = "AppSettings";

    // preferences need to be referenced
    private static final String APP_PREF_CAMERA_FILTER_KEY = "app_pref_camera_filter_key";
    /**
     * This key holds the current multifilter as a string, and it also serves as the prefix for the
     * per-layout division keys built as key + "_division_" + mode by setMultifilterDivision,
     * resetSettings and upgrade step 7.
     */
    private static final String APP_PREF_CAMERA_MULTIFILTER_KEY = "app_pref_camera_multifilter_key";

    /**
     * This is the value getCameraFilter returns when no filter was ever saved. It is stored as a
     * string, because the filter key holds strings that are parsed back to int.
     */
    public static final String DEF_APP_PREF_CAMERA_FILTER_KEY = Integer.toString(131);

    /**
     * The list is Gson JSON of FaceSettings.PhotoSetting objects, and APP_PREF_HASHTAG_REVISION
     * holds the time in milliseconds of the last save.
     */
    private static final String APP_PREF_HASHTAG_LIST = "app_pref_hashtag_list";
    private static final String APP_PREF_HASHTAG_REVISION = "app_pref_hashtag_revision";

    private static final String PREF_PHOTO_SNS_LIST = "pref_photo_sns_list";

    private static final String PREF_LAUNCHER_NEW_INDI_KEY = "app_pref_launcher_new_indi_key";

    /**
     * The mask index is cleared by upgrade steps 8, 10 and 16 and by resetSettings. A user passing
     * through any of those steps loses the saved mask.
     */
    private static final String PREF_MASK_INDEX = "pref_mask_index";

    private static final String PREF_PHOTO_LOGO_INDEX = "pref_photo_logo_index";

    private static final String PREF_HASHTAG_SETTING_NEW_INDI_KEY = "pref_hashtag_setting_new_indi_key";

    /**
     * Only getters appear for both countdown keys in this class, and each getter falls back to 2
     * when nothing is stored.
     */
    private static final String PREF_SHOW_HASHTAG_MESSAGEBOX_COUNTDOWN = "pref_show_hashtag_messagebox_countdown";

    private static final String PREF_SHOW_MULTICAPTURE_MESSAGEBOX_COUNTDOWN = "pref_show_multicapture_messagebox_countdown";

    /**
     * Serializes the whole list to JSON under APP_PREF_HASHTAG_LIST and stamps a new revision, so
     * readers can compare getHashtagRevision values to notice a change. A null list throws on
     * isEmpty.
     */
    public static void saveHashtagList(Context context, ArrayList<FaceSettings.PhotoSetting> faceListToSave) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // An empty list removes the key instead of storing "[]". getHashtagList then sees null and
        // builds a new empty list, so either way an empty list comes back.
        if (faceListToSave.isEmpty())
            editor.remove(APP_PREF_HASHTAG_LIST);
        else
            editor.putString(APP_PREF_HASHTAG_LIST, new Gson().toJson(faceListToSave));
        //The commit method saves your preferences out to persistent storage synchronously, whereas apply commits your preferences out asynchronously.
        editor.commit();

        // save revision
        long revision = System.currentTimeMillis();
        // The revision is written through a second editor with apply, after the list has been
        // committed. Its value is System.currentTimeMillis(), so a later save always gets a larger
        // value unless the clock moves back. getHashtagRevision returns 1 until the first save.
        SharedPreferences sharedPref2 = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editorSP2 = sharedPref2.edit();
        editorSP2.putLong(APP_PREF_HASHTAG_REVISION, revision);
        editorSP2.apply();
    }

    /**
     * Brings stored settings from the version recorded in app_pref_current_version up to 20. Each
     * numbered step applies its change and moves upgradeVersion to the next step, so one call runs
     * every remaining step in order. Most removals go into one shared editor that is committed at
     * the end. Filter lists, favorites and some single keys are written by their own calls as the
     * steps run. On every call, setDefaultValues then fills in XML defaults, and because readAgain
     * is false it does nothing once defaults have been set before.
     */
    public static void upgradeSettings(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing key reads as 0, which the code treats as a fresh install.
        int appCurrentVersion = 0;
        try {
            appCurrentVersion = sharedPref.getInt("app_pref_current_version", 0);
        } catch (Exception e) {
            // stored value is not an int: treat as version 0
        }

        // Bump this together with adding a new step, because only a stored value different from
        // this runs the chain.
        int newUpgradeVersion = 20;
        // A stored value above 20 matches no step, so it falls straight through and is rewritten
        // as 20.
        if (appCurrentVersion != newUpgradeVersion) {
            SharedPreferences.Editor editor = sharedPref.edit();

            int upgradeVersion = appCurrentVersion;

            // Fresh install: default favorites, time stamps and face settings
            if (upgradeVersion == 0) {
                // upgradeVersion stays 0 on this path, and every later step needs a value from 1
                // to 19, so a fresh install gets only these defaults and is then stamped 20. It
                // never receives the "new filter" markers that the steps add.
                int[] defaultFavorites = {221, 351, 407, 901};
                ArrayList<Integer> list = new ArrayList<>();
                for (int i = 0; i < defaultFavorites.length; i++) {
                    list.add(defaultFavorites[i]);
                }
                setFilterFavorites(context, list);
                TimeStampManager.addDefaults(context);
                FaceSettings.addDefaultHashtags(context);
            }

            // Add new filters
            if (upgradeVersion > 0 && upgradeVersion < 3) {
                // Only stored versions 1 and 2 enter here. From 3 onward, each branch tests for
                // one exact value.
                addNewFilters(context, new int[]{221, 222, 223, 224, 225});
                // Increase upgrade version
                upgradeVersion = 3;
            }
            // Example: a stored version of 9 skips every branch up to here, runs 9 → 10 → … → 19,
            // gains filters 406–408, 409, 230, 351–355, 359, 356–358, 360–361 and 362–363 in that
            // order, and ends stored as 20.
            if (upgradeVersion == 3) {
                addNewFilters(context, new int[]{
                        // Add filter
                        226, 227, 301, 302, 303, 304, 305
                });
                // Increase upgrade version
                upgradeVersion = 4;
            }
            // Remove clear position settings
            if (upgradeVersion == 4) {
                // These removals are only staged on the shared editor. They reach storage with the
                // commit after the last step, together with the new version number.
                editor.remove("app_pref_settings_clear_position_x_key");
                editor.remove("app_pref_settings_clear_position_y_key");
                upgradeVersion = 5;
            }

            if (upgradeVersion == 5) {
                addNewFilters(context, new int[]{
                        // Add filter
                        228, 229
                });
                // Increase upgrade version
                upgradeVersion = 6;
            }

            if (upgradeVersion == 6) {
                addNewFilters(context, new int[]{
                        // Add filter
                        401, 402, 403, 404, 901
                });
                // Increase upgrade version
                upgradeVersion = 7;
            }

            if (upgradeVersion == 7) {
                // Remove old division settings
                for (int i = 101; i < 113; i++) {
                    // The loops clear keys such as "app_pref_camera_multifilter_key_division_101"
                    // through …_112 and …_211 through …_222, because the upper bounds are
                    // exclusive.
                    String key = APP_PREF_CAMERA_MULTIFILTER_KEY + "_division_" + i;
                    editor.remove(key);
                }
                for (int i = 211; i < 223; i++) {
                    String key = APP_PREF_CAMERA_MULTIFILTER_KEY + "_division_" + i;
                    editor.remove(key);
                }
                // Reset multifilter
                SharedPreferences sharedPref2 = PreferenceManager.getDefaultSharedPreferences(context);
                // The multifilter reset goes through a separate editor that is applied at once,
                // not with the shared editor's final commit.
                SharedPreferences.Editor editor2 = sharedPref2.edit();
                editor2.putString(APP_PREF_CAMERA_MULTIFILTER_KEY, Integer.toString(0));
                editor2.apply();

                // Add filter
                addNewFilters(context, new int[]{405, 306, 307});
                // Increase upgrade version
                upgradeVersion = 8;
            }

            if (upgradeVersion == 8) {
                // Remove old settings
                editor.remove("pref_app_launch_popup_dont_remind");
                // The same launch popup key is removed again in step 14, so users who start from
                // version 9 through 14 also have it cleared.
                editor.remove(PREF_MASK_INDEX);
                // Increase upgrade version
                upgradeVersion = 9;
            }
            if (upgradeVersion == 9) {
                addNewFilters(context, new int[]{
                        // Add filter
                        406, 407, 408
                });
                // Increase upgrade version
                upgradeVersion = 10;
            }
            if (upgradeVersion == 10) {
                editor.remove(PREF_MASK_INDEX);
                // Increase upgrade version
                upgradeVersion = 11;
            }
            // Step 11 has no change of its own and only moves the chain on to 12.
            if (upgradeVersion == 11) {

                // Increase upgrade version
                upgradeVersion = 12;
            }
            if (upgradeVersion == 12) {
                addNewFilters(context, new int[]{
                        // Add filter
                        409, 230, 351, 352, 353, 354, 355
                });
                // Increase upgrade version
                upgradeVersion = 13;
            }
            if (upgradeVersion == 13) {
                addNewFilters(context, new int[]{
                        // Add filter
                        359, 356, 357, 358
                });
                // Increase upgrade version
                upgradeVersion = 14;
            }
            if (upgradeVersion == 14) {
                // Remove old settings
                editor.remove("pref_app_launch_popup_dont_remind");
                addNewFilters(context, new int[]{
                        // Add filter
                        360, 361
                });
                // Increase upgrade version
                upgradeVersion = 15;
            }
            // This calls TimeStampManager.addDefaults again, the same call a fresh install makes.
            if (upgradeVersion == 15) {
                // Update default time stamps
                TimeStampManager.addDefaults(context);
                // Increase upgrade version
                upgradeVersion = 16;
            }
            // Remove mask index and reset face settings
            if (upgradeVersion == 16) {
                editor.remove(PREF_MASK_INDEX);
                FaceSettings.addDefaultHashtags(context);
                upgradeVersion = 17;
            }
            if (upgradeVersion == 17) {
                // Start with camera
                SharedPreferences sharedPref2 = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor2 = sharedPref2.edit();
                // Steps 17 and 18 write the same key through separate applies in order. A user
                // stored at 17 therefore ends with start-with-camera false, and only the later
                // write counts.
                editor2.putBoolean("app_pref_settings_start_with_camera_key", true);
                editor2.apply();
                // Increase upgrade version
                upgradeVersion = 18;
            }
            if (upgradeVersion == 18) {
                // Don't start with camera
                SharedPreferences sharedPref2 = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor2 = sharedPref2.edit();
                editor2.putBoolean("app_pref_settings_start_with_camera_key", false);
                editor2.apply();
                // Increase upgrade version
                upgradeVersion = 19;
            }

            // This last step does not advance upgradeVersion. The final put below records 20 no
            // matter which step ran last.
            if (upgradeVersion == 19) {
                addNewFilters(context, new int[]{
                        // Add filter
                        362, 363
                });
            }

            // The commit writes the version together with all staged removals. If the app stops
            // before this point, the filter lists written earlier by addNewFilters are already
            // saved while the version is not, and the next launch repeats those steps and appends
            // the same ids again.
            editor.putInt("app_pref_current_version", newUpgradeVersion);
            editor.commit();
        }

        // Set default preference value on first launch
        PreferenceManager.setDefaultValues(context, R.xml.app_settings_preferences, false);

    }

    /**
     * Returns the camera state to its starting point. It sets the selected filter to "0" and
     * removes the multicapture, multifilter, mask, screen layout, division and time stamp keys, so
     * each getter falls back to its default. Filter values, favorites and the hashtag list are
     * left alone.
     */
    public static void resetSettings(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // Reset selected filter
        SharedPreferences sharedPref2 = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref2.edit();
        // The filter is set to "0", not removed. A removed key would make getCameraFilter return
        // the 131 default instead of 0.
        editor.putString(APP_PREF_CAMERA_FILTER_KEY, Integer.toString(0));
        editor.apply();

        SharedPreferences.Editor editor3 = sharedPref.edit();
        // Multicapture
        editor3.remove(APP_PREF_CAMERA_MULTIFILTER_KEY);
        editor3.remove("app_pref_camera_multicapture_key");
        // Mask
        editor3.remove(PREF_MASK_INDEX);
        // Screen layout
        editor3.remove("app_pref_camera_screenlayout_selected_key");
        // This clears one division key per ScreenLayout.EXTRA_LAYOUTS entry, using the same key
        // format as setMultifilterDivision with e.kind as the mode.
        for (ScreenLayout.LayoutEntry e : ScreenLayout.EXTRA_LAYOUTS) {
            editor3.remove(AppSettings.APP_PREF_CAMERA_MULTIFILTER_KEY + "_division_" + e.kind);
        }
        // Time stamp
        editor3.remove("app_pref_time_stamp_selected");
        // Removing the draw rect makes getTimeStampDrawRect return null until a new rect is saved.
        editor3.remove(PREF_TIME_STAMP_DRAW_RECT);

        editor3.apply();
    }


    /**
     * The helper is created in onCreate for the LOCATION group with this activity as its listener,
     * so onResult below receives its outcome.
     */
    public PermissionHelper permissionHelper;

    /**
     * This maps a permission request code to the callback registered through
     * setOnRequestPermissionResultCallback. A new registration for the same code replaces the old
     * one.
     */
    public HashMap<Integer, OnRequestPermissionsResultCallback> _permissionCallbacks = new HashMap<>();

    /**
     * Builds the screen. It inflates the layout with the action bar, styles seek bars, and places
     * a SettingsFragment into R.id.fml_list under the tag "PrefFragmentTag", which onResult uses
     * to find it again. It then sets up the location permission helper with its rationale text,
     * updates SessionState and shows a banner ad in R.id.fml_setting_gg.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_settings_action_bar);

        SeekBarStyler.applyActivityStyle(this);

        // The caller's flag is copied into the fragment arguments. When true, the fragment colors
        // the "show after capture" switch with the new-item color.
        boolean showNewIndicator = getIntent().getBooleanExtra("KEY_SHOW_NEW_INDICATOR", false);
        // Display the fragment as the main content.
        PreferenceFragment newFragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putBoolean("KEY_SHOW_NEW_INDICATOR", showNewIndicator);
        newFragment.setArguments(args);

        // Add the fragment to the list container
        getFragmentManager().beginTransaction()
                .replace(R.id.fml_list, newFragment, "PrefFragmentTag")
                .commit();

        // The rationale string is set right after construction, so it is in place before any
        // location request the helper makes.
        permissionHelper = new PermissionHelper(this, PermissionHelper.PermissionGroup.LOCATION, this);
        permissionHelper.enableRationale(R.string.location_permission_required_message);

        SessionState.update();
        AdUtils.showBannerAd(this, (ViewGroup) findViewById(R.id.fml_setting_gg), 3, false);
    }

    // Settings

    static final String APP_PREF_PURCHASED_ITEMS = "app_pref_purchased_items";

    private static final String APP_PREF_LAST_CAPTURE_URI = "app_pref_last_capture_uri";

    private static final String APP_PREF_USER_ID = "app_pref_user_id";

    /**
     * This defaults to true, so the indicator counts as showing until the key is written false.
     */
    public static boolean isMultiAtOnceNewIndicator(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("pref_multi_at_once_new_indi_key", true);
    }

    public static boolean isScreenLayoutSelected(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("app_pref_camera_screenlayout_selected_key", false);
    }

    /**
     * Get current filter type
     */
    public static int getCameraFilter(Context activity) {
        // The filter is stored as a string, for example "221", and parsed on every read.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        String defaultFilter = DEF_APP_PREF_CAMERA_FILTER_KEY;
        String filter = sharedPref.getString(APP_PREF_CAMERA_FILTER_KEY, defaultFilter);
        // A stored value that is not a decimal integer makes parseInt throw NumberFormatException
        // to the caller.
        return Integer.parseInt(filter);
    }

    private static final String APP_PREF_NEW_FILTERS = "app_pref_new_filters";

    /**
     * Returns the ids marked as new, decoded from JSON. A missing key gives a new empty list.
     * addNewFilters appends to it and setNewFilters replaces it.
     */
    public static ArrayList<Integer> getNewFilters(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        ArrayList<Integer> favorites = null;
        String def = "";
        String list = sharedPref.getString(APP_PREF_NEW_FILTERS, def);
        // An empty string is the default used for "never saved", so this branch skips Gson for
        // that case.
        if (list.equals("")) {
            favorites = new ArrayList<>();
        } else {
            favorites = new Gson().fromJson(list, new TypeToken<ArrayList<Integer>>() {
            }.getType());
        }
        return favorites;
    }

    /**
     * Decodes the purchased-items map, with both keys and values as Integer, from JSON. A missing
     * key returns an empty map that the caller can fill and pass to setPurchasedItems.
     */
    public static HashMap<Integer, Integer> getPurchasedItems(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        HashMap<Integer, Integer> items = null;
        String def = "";
        String list = sharedPref.getString(APP_PREF_PURCHASED_ITEMS, def);
        if (list.equals("")) {
            items = new HashMap<>();
        } else {
            items = new Gson().fromJson(list, new TypeToken<HashMap<Integer, Integer>>() {
            }.getType());
        }
        return items;
    }

    private static final String APP_PREF_SETTINGS_SHOW_AFTER_CAPTURE_KEY = "app_pref_settings_show_after_capture_key";

    /**
     * This is shown after capture unless the user turned it off. Missing means on.
     */
    public static boolean isShowAfterCapture(Context activity) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        return sharedPref.getBoolean(APP_PREF_SETTINGS_SHOW_AFTER_CAPTURE_KEY, true);
    }

    /**
     * This countdown starts at 2 when the key has never been written.
     */
    public static int getHashtagMessageboxCountdown(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getInt(PREF_SHOW_HASHTAG_MESSAGEBOX_COUNTDOWN, 2);
    }

    public static int getMulticaptureMessageboxCountdown(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getInt(PREF_SHOW_MULTICAPTURE_MESSAGEBOX_COUNTDOWN, 2);
    }

    /**
     * The caller supplies its own default, which is returned unchanged when no list was saved by
     * setPhotoSnsList.
     */
    public static String getPhotoSnsList(Context context, final String PHOTO_SNS_LIST_DEF) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString(PREF_PHOTO_SNS_LIST, PHOTO_SNS_LIST_DEF);
    }

    /**
     * Get draw rect for time stamp picker
     */
    public static Rect getTimeStampDrawRect(Context activity) {
        // Returns null when no rect was ever saved or after resetSettings, and otherwise the Rect
        // decoded from the JSON that setTimeStampDrawRect wrote.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        String def = null;
        String list = sharedPref.getString(PREF_TIME_STAMP_DRAW_RECT, def);
        Rect drawRect = null;
        if (list != null) {
            drawRect = new Gson().fromJson(list, new TypeToken<Rect>() {
            }.getType());
        }
        return drawRect;
    }

    /**
     * Get saved time stamp list
     */
    public static ArrayList<TimeStampManager.TimeStamp> getTimeStampList(Context activity) {
        // A missing list gives a new empty list. Otherwise the JSON written by setTimeStampList is
        // decoded back into TimeStamp objects.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);

        ArrayList<TimeStampManager.TimeStamp> timeStamps = null;
        String def = null;
        String list = sharedPref.getString("app_pref_time_stamp_list", def);
        if (list == null) {
            timeStamps = new ArrayList<>();
        } else {
            timeStamps = new Gson().fromJson(list, new TypeToken<ArrayList<TimeStampManager.TimeStamp>>() {
            }.getType());
        }
        return timeStamps;
    }

    private static final String PREF_TIME_STAMP_DRAW_RECT = "pref_time_stamp_draw_rect";

    /**
     * This indicator defaults to 1, unlike the launcher and hashtag indicators, which default to
     * 2.
     */
    public static int getTimeStampNewIndicator(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getInt("pref_time_stamp_new_indi_key", 1);
    }

    public static int getTimeStampSelected(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getInt("app_pref_time_stamp_selected", 0);
    }


    /**
     * Touch capture is off until setTouchCapture(true) or the matching preference writes this key.
     */
    private static final String APP_PREF_SETTINGS_TOUCH_CAPTURE_KEY = "app_pref_settings_touch_capture_key";

    public static boolean isTouchCapture(Context activity) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        return sharedPref.getBoolean(APP_PREF_SETTINGS_TOUCH_CAPTURE_KEY, false);
    }

    /**
     * With no saved id, this returns an empty string, not null.
     */
    public static String getUserId(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultUserId = "";
        return sharedPref.getString(APP_PREF_USER_ID, defaultUserId);
    }

    /**
     * Writes the auto-save flag directly under the same key the settings XML preference would use,
     * so the settings screen shows the new state the next time it loads.
     */
    public static void setAutoSave(Context context, boolean on) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("app_pref_settings_auto_save_key", on);
        editor.apply();
    }

    private static final String APP_PREF_SETTINGS_CLEAR_POSITION_X_KEY = "app_pref_settings_clear_position_x_key";
    private static final String APP_PREF_SETTINGS_CLEAR_POSITION_Y_KEY = "app_pref_settings_clear_position_y_key";

    /**
     * Both coordinates are written in one edit. getClearPosition reads them back with
     * caller-supplied defaults, and upgrade step 4 removed these same keys.
     */
    public static void setClearPosition(Context context, float x, float y) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sharedPref.edit();
        editor.putFloat(APP_PREF_SETTINGS_CLEAR_POSITION_X_KEY, x);
        editor.putFloat(APP_PREF_SETTINGS_CLEAR_POSITION_Y_KEY, y);
        editor.apply();
    }

    public static void setCameraExposureEnabled(Context context, boolean enabled) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sharedPref.edit();
        editor.putBoolean("app_pref_camera_exposure_enabled_key", enabled);
        editor.apply();
    }

    /**
     * The list is stored as JSON and committed synchronously, which upgradeSettings relies on when
     * it sets the default favorites on a fresh install.
     */
    public static void setFilterFavorites(Context context, ArrayList<Integer> favorites) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sharedPref.edit();
        editor.putString("app_pref_filter_favorites_key", new Gson().toJson(favorites));
        editor.commit();
    }

    /**
     * The int is stored as its decimal string to match the string format that getCameraFilter
     * parses.
     */
    public static void setCameraFilter(Context ctx, int filter) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        Editor editor = sharedPref.edit();
        editor.putString(APP_PREF_CAMERA_FILTER_KEY, Integer.toString(filter));
        editor.apply();
    }

    /**
     * Each filter has its own key, for example filter 221 → "app_pref_filter_value_221".
     * getFilterValue returns 0.5 for filters never set.
     */
    public static void setFilterValue(Context activity, int filter, float value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        Editor editor = sharedPref.edit();
        editor.putFloat("app_pref_filter_value_" + filter, value);
        editor.apply();
    }

    public static void setGeoTag(Context ctx, boolean on) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        Editor editor = sharedPref.edit();
        editor.putBoolean("app_pref_settings_geo_tag_key", on);
        editor.apply();
    }

    /**
     * A null uri removes the key, so the "no last capture" state and the "never captured" state
     * look the same to readers.
     */
    public static void setLastCaptureUri(Context context, Uri uri) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sharedPref.edit();
        if (uri == null)
            editor.remove(APP_PREF_LAST_CAPTURE_URI);
        else
            editor.putString(APP_PREF_LAST_CAPTURE_URI, uri.toString());

        editor.apply();
    }

    public static void setPhotoLogoIndex(Context context, int logoIndex) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sharedPref.edit();
        editor.putInt(PREF_PHOTO_LOGO_INDEX, logoIndex);
        editor.apply();
    }

    /**
     * The index is stored as an int. Upgrade steps and resetSettings remove this same key.
     */
    public static void setMaskIndex(Context context, int maskIndex) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sharedPref.edit();
        editor.putInt(PREF_MASK_INDEX, maskIndex);
        editor.apply();
    }

    /**
     * Multicapture is stored as a string. resetSettings removes it.
     */
    public static void setMulticapture(Context activity, int multicapture) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        Editor editor = sharedPref.edit();
        editor.putString("app_pref_camera_multicapture_key", Integer.toString(multicapture));
        editor.apply();
    }

    public static void setMulticaptureAtOnce(Context activity, boolean atOnce) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        Editor editor = sharedPref.edit();
        editor.putBoolean("app_pref_multicapture_at_once_key", atOnce);
        editor.apply();
    }

    /**
     * This overwrites the same key that upgrade step 7 reset to "0".
     */
    public static void setMultifilter(Context activity, int multifilter) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        Editor editor = sharedPref.edit();
        editor.putString(APP_PREF_CAMERA_MULTIFILTER_KEY, Integer.toString(multifilter));
        editor.apply();
    }

    /**
     * The ids are joined with spaces by joinIds and stored per screen mode. For example, mode 3
     * with {5, 9} writes "5 9" under "app_pref_camera_multifilter_key_division_3".
     */
    public static void setMultifilterDivision(Context activity, int screenMode, int[] data) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        String value = joinIds(data);
        Editor editor = sharedPref.edit();
        editor.putString(APP_PREF_CAMERA_MULTIFILTER_KEY + "_division_" + screenMode, value);
        editor.apply();
    }

    public static void setScreenLayoutSelected(Context context, boolean selected) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sharedPref.edit();
        editor.putBoolean("app_pref_camera_screenlayout_selected_key", selected);
        editor.apply();
    }

    /**
     * This replaces the whole list and commits synchronously, so a later getNewFilters in the same
     * call sequence reads the new list.
     */
    public static void setNewFilters(Context context, ArrayList<Integer> newFilters) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sharedPref.edit();
        editor.putString(APP_PREF_NEW_FILTERS, new Gson().toJson(newFilters));
        editor.commit();
    }

    private static final String APP_PREF_NEW_HASHTAGS = "app_pref_new_hashtags";

    /**
     * A null or empty list removes the key instead of storing "[]".
     */
    public static void setNewHashtags(Context context, ArrayList<Integer> newHashtags) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sharedPref.edit();
        if (newHashtags != null && !newHashtags.isEmpty())
            editor.putString(APP_PREF_NEW_HASHTAGS, new Gson().toJson(newHashtags));
        else
            editor.remove(APP_PREF_NEW_HASHTAGS);
        editor.commit();
    }

    /**
     * The whole map is rewritten as JSON and committed, so callers should read with
     * getPurchasedItems, change the result and pass it back.
     */
    public static void setPurchasedItems(Context context, HashMap<Integer, Integer> items) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sharedPref.edit();
        editor.putString(APP_PREF_PURCHASED_ITEMS, new Gson().toJson(items));
        editor.commit();
    }

    /**
     * Read the current new filters setting. Merge with new input
     */
    public static void addNewFilters(Context context, int[] ids) {
        // This appends without removing duplicates. Ids already present stay, and running the same
        // upgrade step twice lists its ids twice.
        ArrayList<Integer> newFilters = getNewFilters(context);
        // getNewFilters builds an empty list for a missing key. This check covers a stored value
        // that Gson decodes to null.
        if (newFilters == null) {
            newFilters = new ArrayList<>();
        }
        for (int id : ids) {
            newFilters.add(id);
        }
        setNewFilters(context, newFilters);
    }

    /**
     * The string is stored as given. getPhotoSnsList returns it, or the caller's default when
     * unset.
     */
    public static void setPhotoSnsList(Context activity, String activatedSns) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        Editor editor = sharedPref.edit();
        editor.putString(PREF_PHOTO_SNS_LIST, activatedSns);
        editor.apply();
    }

    /**
     * Whether a boolean preference is on, defaulting to true
     */
    public static boolean isPrefEnabled(Context activity, String key) {
        // This works for any boolean key, and a missing key counts as enabled. If the key holds a
        // non-boolean value, SharedPreferences throws ClassCastException.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        return sharedPref.getBoolean(key, true);
    }

    /**
     * A null rect removes the key, so getTimeStampDrawRect returns null afterwards.
     */
    public static void setTimeStampDrawRect(Context activity, Rect drawRect) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPref.edit();
        if (drawRect != null)
            editor.putString(PREF_TIME_STAMP_DRAW_RECT, new Gson().toJson(drawRect));
        else
            editor.remove(PREF_TIME_STAMP_DRAW_RECT);
        editor.commit();
    }

    /**
     * The full list is stored as JSON and committed. getTimeStampList decodes it back.
     */
    public static void setTimeStampList(Context activity, ArrayList<TimeStampManager.TimeStamp> timeStamps) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("app_pref_time_stamp_list", new Gson().toJson(timeStamps));
        editor.commit();
    }

    /**
     * This joins the ids with single spaces and no trailing space. For example, {3, 7, 12} becomes
     * "3 7 12", an empty array gives "", and a null array throws.
     */
    public static String joinIds(int[] ids) {
        String value = "";
        for (int i = 0; i < ids.length; i++) {
            // The separator is added before every id except the first.
            if (i > 0)
                value = StringUtils.concat(value, " ");
            value = StringUtils.newBuilder(value).append(Integer.toString(ids[i])).toString();
        }
        return value;
    }


    /**
     * This opens this app's store listing by package name and does nothing for a null context. It
     * first tries the market: scheme.
     */
    public static void openPlayStore(final Context ctx) {
        if (ctx != null) {
            try {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                // When no activity handles market:, the same listing is opened as a web URL. An
                // exception from this second start is not caught here.
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ctx.getPackageName())));
            }
        }
    }

    /**
     * The index is read back by getTimeStampSelected, which defaults to 0, and resetSettings
     * removes it.
     */
    public static void setTimeStampSelected(Context activity, int index) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        Editor editor = sharedPref.edit();
        editor.putInt("app_pref_time_stamp_selected", index);
        editor.apply();
    }

    public static void setTouchCapture(Context activity, boolean enabled) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        Editor editor = sharedPref.edit();
        editor.putBoolean(APP_PREF_SETTINGS_TOUCH_CAPTURE_KEY, enabled);
        editor.apply();
    }

    private static final String APP_PREF_LAUNCH_POPUP_DONT_REMIND = "pref_app_launch_popup_dont_remind";

    /**
     * This stays false unless something writes true. Upgrade steps 8 and 14 remove the key, which
     * brings it back to false.
     */
    public static boolean isLaunchPopupDisabled(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean(APP_PREF_LAUNCH_POPUP_DONT_REMIND, false);
    }

    public static void setUserId(Context context, String userId) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sharedPref.edit();
        editor.putString(APP_PREF_USER_ID, userId);
        editor.apply();
    }

    /**
     * A missing key, which saveHashtagList also produces for an empty list, gives a new empty
     * list. Otherwise the stored JSON is decoded into PhotoSetting objects.
     */
    public static ArrayList<FaceSettings.PhotoSetting> getHashtagList(Context activity) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);

        ArrayList<FaceSettings.PhotoSetting> faceList = null;
        String def = null;
        String list = sharedPref.getString(APP_PREF_HASHTAG_LIST, def);
        if (list == null) {
            faceList = new ArrayList<>();
        } else {
            faceList = new Gson().fromJson(list, new TypeToken<ArrayList<FaceSettings.PhotoSetting>>() {
            }.getType());
        }
        return faceList;
    }

    /**
     * Returns 1 until saveHashtagList first stores a time in milliseconds, so any saved revision
     * is greater than the default.
     */
    public static long getHashtagRevision(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        long defValue = 1;
        return sharedPref.getLong(APP_PREF_HASHTAG_REVISION, defValue);
    }

    /**
     * This indicator starts at 2 when the key was never written.
     */
    public static int getHashtagSettingNewIndicator(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getInt(PREF_HASHTAG_SETTING_NEW_INDI_KEY, 2);
    }

    /**
     * The launcher indicator also starts at 2.
     */
    public static int getLauncherNewIndicator(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getInt(PREF_LAUNCHER_NEW_INDI_KEY, 2);
    }

    public static int getPhotoLogoIndex(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getInt(PREF_PHOTO_LOGO_INDEX, 0);
    }

    /**
     * Each coordinate falls back to its own default. For example, with only x saved, the result is
     * (savedX, defaultY).
     */
    public static PointF getClearPosition(Context context, float defaultX, float defaultY) {
        PointF XY = new PointF();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        XY.x = sharedPref.getFloat(APP_PREF_SETTINGS_CLEAR_POSITION_X_KEY, defaultX);
        XY.y = sharedPref.getFloat(APP_PREF_SETTINGS_CLEAR_POSITION_Y_KEY, defaultY);
        return XY;
    }

    private static final String APP_PREF_CAMERA_FILTER_FAVORITE_SELECTED_KEY = "app_pref_camera_filter_favorite_selected_key";

    public static boolean isFilterFavoriteSelected(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean(APP_PREF_CAMERA_FILTER_FAVORITE_SELECTED_KEY, false);
    }

    /**
     * A missing key gives an empty list. The JSON is otherwise written by setFilterFavorites, for
     * example "[221,351,407,901]" after a fresh install.
     */
    public static ArrayList<Integer> getFilterFavorites(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        ArrayList<Integer> favorites = null;
        String def = "";
        String list = sharedPref.getString("app_pref_filter_favorites_key", def);
        if (list.equals("")) {
            favorites = new ArrayList<>();
        } else {
            favorites = new Gson().fromJson(list, new TypeToken<ArrayList<Integer>>() {
            }.getType());
        }
        return favorites;
    }

    /**
     * Unset filters report 0.5.
     */
    public static float getFilterValue(Context ctx, int filter) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getFloat("app_pref_filter_value_" + filter, 0.5F);
    }

    public static boolean isGeoTag(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getBoolean("app_pref_settings_geo_tag_key", false);
    }

    /**
     * Mirror mode is on by default.
     */
    public static boolean isMirrorMode(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getBoolean("app_pref_settings_mirror_mode_key", true);
    }

    public static boolean isFilterNameHidden(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getBoolean("app_pref_settings_hide_filter_name_key", false);
    }

    /**
     * This is the preference screen shown by the activity. onCreate loads the XML and reads the
     * new-indicator flag, and onCreateView attaches listeners to the preferences. The back button
     * and save text it touches live in the activity's layout, so they must already exist when the
     * view is created.
     */
    public static class SettingsFragment extends PreferenceFragment {

        /**
         * This holds the view returned by the framework's onCreateView, which is returned
         * unchanged.
         */
        public View mRootView;
        /**
         * This is set from the activity's extra in onCreate. It is false when the fragment is
         * created without arguments.
         */
        public boolean mShowNewIndicator = false;


        /**
         * Loads the preferences from app_settings_preferences, the same XML that upgradeSettings
         * uses for defaults, and attaches a change listener to the debug switch when it exists.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Arguments come from the hosting activity. A null bundle keeps the false default.
            Bundle args = getArguments();
            if (args != null) {
                mShowNewIndicator = args.getBoolean("KEY_SHOW_NEW_INDICATOR", false);
            }

            Handler handler = new Handler(getActivity().getMainLooper());

            // Loads the XML preferences file
            addPreferencesFromResource(R.xml.app_settings_preferences);

            // The cast assumes the XML declares this key as a SwitchPreference, and the null check
            // covers an XML without it.
            SwitchPreference pref = (SwitchPreference) getPreferenceManager()
                    .findPreference("app_pref_settings_debug_mode_key");
            if (pref != null) {
                pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference preference,
                                                      Object newValue) {
                        // Returning true accepts every change, so the new state is saved.
                        return true;
                    }

                });
            }

        }

        /**
         * The list view exists only after the fragment view is created, so styling happens here.
         * The list gets a white background and the custom divider.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ListView lv = (ListView) getView().findViewById(android.R.id.list);
            lv.setDivider(getResources().getDrawable(R.drawable.preference_divider));
            lv.setBackgroundColor(Color.WHITE);
            // The divider height is given in pixels, and it is set after setDivider, which would
            // otherwise reset the height to the drawable's own.
            lv.setDividerHeight(2);

        }

        /**
         * Creates the framework list view, then connects the activity's top bar and each listed
         * preference to its listener. Most preferences are checked for null, so an XML without
         * them still loads.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Log.d(TAG, "onCreateView");
            mRootView = super.onCreateView(inflater, container, savedInstanceState);

            // Top bar back button.  
            View myBackButton = getActivity().findViewById(R.id.btn_home);
            // The back button is found in the activity's layout, not the fragment's. Its listener
            // finishes the screen.
            if (myBackButton != null) {
                myBackButton.setOnClickListener(new FinishActivityClickListener(this));
            }

            View save = getActivity().findViewById(R.id.txtSave);
            if (save != null) {
                // The save text is hidden but still takes up space, because settings here are
                // saved as they change.
                save.setVisibility(View.INVISIBLE);
            }


            Preference topBanner = getPreferenceManager().findPreference("app_pref_settings_top_banner_key");
            if (topBanner != null) {
                topBanner.setOnPreferenceClickListener(new AppSettingsClickListener(this));
            }

            Preference rateThisApp = getPreferenceManager().findPreference("app_pref_settings_rate_this_app");
            rateThisApp.setOnPreferenceClickListener(new RateAppClickListener(SettingsFragment.this));

            Preference tellYourFriend = getPreferenceManager().findPreference("app_pref_settings_tell_your_friends");
            tellYourFriend.setOnPreferenceClickListener(new ShareAppClickListener(SettingsFragment.this));

            Preference likeUsOnFacebook = getPreferenceManager().findPreference("app_pref_settings_like_us_on_facebook");
            if (likeUsOnFacebook != null) {
                likeUsOnFacebook.setOnPreferenceClickListener(new FacebookClickListener(this));
            }

            Preference followOnInstagram = getPreferenceManager().findPreference("app_pref_settings_follow_us_on_instagram");
            if (followOnInstagram != null) {
                followOnInstagram.setOnPreferenceClickListener(new InstagramClickListener(this));
            }

            Preference aboutUs = getPreferenceManager().findPreference("app_pref_settings_hi_julymonster");
            if (aboutUs != null) {
                aboutUs.setOnPreferenceClickListener(new OpenWebsiteClickListener(this));
            }

            Preference version = getPreferenceManager().findPreference("app_pref_settings_version_key");
            if (version != null) {
                try {
                    PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                    String versionName = pInfo.versionName;
                    // The installed version name is appended to the title from the XML. If the
                    // package lookup fails, the title stays unchanged.
                    version.setTitle(version.getTitle() + " " + versionName);
                } catch (PackageManager.NameNotFoundException ex) {
                }
            }

            SwitchPreference geoTag = (SwitchPreference) getPreferenceManager().findPreference("app_pref_settings_geo_tag_key");
            if (geoTag != null) {
                // This listener handles turning geo tagging on. When location permission is then
                // denied, onResult sets this same switch back off.
                geoTag.setOnPreferenceChangeListener(new GeoTagChangeListener(SettingsFragment.this));
            }

            //############################################
            //################# show new #################
            //############################################

            MySwitchPreference showAfterCapture = (MySwitchPreference) getPreferenceManager().findPreference(APP_PREF_SETTINGS_SHOW_AFTER_CAPTURE_KEY);
            // This only colors the switch when the activity was opened with the new-indicator
            // flag. Otherwise it keeps its normal text color.
            if (showAfterCapture != null && mShowNewIndicator) {
                int newItemColor = getResources().getColor(R.color.new_item);
                showAfterCapture.useCustomTextColor = true;
                showAfterCapture.textColor = newItemColor;
            }

            Preference licensePrf = getPreferenceManager().findPreference("app_pref_settings_open_source_license_key");
            if (licensePrf != null) {
                licensePrf.setOnPreferenceClickListener(new OpenSourceLicenseClickListener(SettingsFragment.this));
            }

            // The reset entry is handled by ClearCacheClickListener, which receives this fragment.
            Preference resetAll = getPreferenceManager().findPreference("app_pref_settings_reset_all");
            if (resetAll != null) {
                resetAll.setOnPreferenceClickListener(new ClearCacheClickListener(SettingsFragment.this));
            }

            return mRootView;
        }

    }

    /**
     * The home item closes the screen. Every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    // Forward the result to the callback registered for this request code
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // The callback is found by request code. A code with no registered callback is ignored.
        OnRequestPermissionsResultCallback callback = _permissionCallbacks.get(requestCode);
        if (callback != null) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Implement the PermissionResultSetter interface
    @Override
    public void setOnRequestPermissionResultCallback(int requestCode, OnRequestPermissionsResultCallback callback) {
        // register or update the callback
        _permissionCallbacks.put(requestCode, callback);
    }

    /**
     * Called by the permission helper. On denial, it finds the fragment by the tag used in
     * onCreate and unchecks the geo tag switch, which also saves false, so isGeoTag no longer
     * reports true without permission. A grant changes nothing here.
     */
    @Override
    public void onResult(int requestCode, PermissionHelper.PermissionGroup which, boolean isGranted) {
        if (!isGranted) {
            // The lookup can return null if the fragment is not attached, and then nothing is
            // changed.
            SettingsFragment fragment = (SettingsFragment) getFragmentManager().findFragmentByTag("PrefFragmentTag");
            if (fragment != null) {
                SwitchPreference sp = (SwitchPreference) fragment.findPreference("app_pref_settings_geo_tag_key");
                if (sp != null) {
                    // uncheck the box
                    sp.setChecked(false);
                }
            }
        }
    }
}
