/*
 * Provides static helpers for three things: setting up and loading ads, keeping a saved list of
 * favorite filter ids, and converting values used when building ad content. initAds must run
 * first. It copies stored unit ids into Keys, fills AdConfig.adTypes, creates the AdManager
 * singleton and starts loading the interstitial kept in b_2.g. Later banner, native and
 * interstitial calls read those ids through RemoteConfig and that interstitial through b_2.g. Each
 * show method picks the first configured ad type, or "am" when none is set, and passes a listener
 * to the matching load method, which reports the outcome through that listener. The favorite
 * helpers read the list from AppSettings, change it and write the whole list back, while the
 * remaining methods convert images, bitmaps and Bundles to strings or JSON, hash strings, split
 * text into words and fetch views from ad state.
 */
package app.ads.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.sellatia.camera.main.AppSettings;

import app.filter.catalog.FilterCatalog;
import app.filter.catalog.FilterCatalog.FilterDef;

import app.util.SeekBarStyler;

import settings.ads.AdIds.Keys;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import f.f.b.a.a.o.v;
import f.f.b.a.a.o.w;
import f.f.b.a.a.o.x;
import f.f.b.a.a.o.y;

import f.f.b.a.b.m.b_2;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import f.f.b.a.e.a.a10;
import f.f.b.a.e.a.af;
import f.f.b.a.e.a.b60;
import f.f.b.a.e.a.d60;
import f.f.b.a.e.a.e20;
import f.f.b.a.e.a.hf0;
import f.f.b.a.e.a.hg;
import f.f.b.a.e.a.ig;
import f.f.b.a.e.a.k10;
import f.f.b.a.e.a.k70;
import f.f.b.a.e.a.lf0;
import f.f.b.a.e.a.o10;
import f.f.b.a.e.a.oe0;
import f.f.b.a.e.a.p10;
import f.f.b.a.e.a.q90;
import f.f.b.a.e.a.r30;
import f.f.b.a.e.a.s30;
import f.f.b.a.e.a.s7;
import f.f.b.a.e.a.u10;
import f.f.b.a.e.a.we0;

import com.adlib.core.ads.AdConfig;
import com.adlib.core.ads.AdManager;
import com.adlib.core.ads.BannerAdListener;
import com.adlib.core.ads.BannerAdListenerImpl;
import com.adlib.core.ads.BannerRetryListener;
import com.adlib.core.ads.InterstitialAdListener;
import com.adlib.core.ads.InterstitialAdListenerImpl;
import com.adlib.core.ads.InterstitialAdListenerWrapper;
import com.adlib.core.ads.InterstitialShowListener;
import com.adlib.core.ads.NativeAdListener;
import com.adlib.core.ads.NativeAdListenerImpl;
import com.adlib.core.ads.NativeAdLoadListener;
import com.adlib.core.ads.ShowListenerWrapper;

import com.adlib.core.config.RemoteConfig;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for ads and filter favorites.
 */
public class AdUtils {

    /**
     * Initialize the Ads before they are loaded.
     * @param context Context
     * @param prefsName SharedPrefs Name
     */
    public static void initAds(Context context, String prefsName) {
        // Kept in the static SeekBarStyler.prefsName; this method itself reads each value straight
        // from context.getSharedPreferences with mode 0, the private mode.
        SeekBarStyler.prefsName = prefsName;


        // update the ad unit ids
        String bannerId = context.getSharedPreferences(prefsName, 0).getString("am_ba", null);
        // Each stored id replaces its Keys field only when b_2.F returns false for it; otherwise
        // the Keys value stays as it was. This must happen before the RemoteConfig lookups further
        // down, because those lookups are passed these Keys values.
        if (!b_2.F(bannerId)) {
            Keys.BANNER_ID = bannerId;
        }
        String interstitialId = context.getSharedPreferences(prefsName, 0).getString("am_in", null);
        if (!b_2.F(interstitialId)) {
            Keys.INTERSTITIAL_ID = interstitialId;
        }
        String nativeId = context.getSharedPreferences(prefsName, 0).getString("am_na", null);
        if (!b_2.F(nativeId)) {
            Keys.NATIVE_ID = nativeId;
        }
        String videoId = context.getSharedPreferences(prefsName, 0).getString("am_vi", null);
        if (!b_2.F(videoId)) {
            Keys.VIDEO_ID = videoId;
        }

        // the fb and sa ids are read and checked but not used
        String fbBannerId = context.getSharedPreferences(prefsName, 0).getString("fb_ba", null);
        b_2.F(fbBannerId);
        String fbRectId = context.getSharedPreferences(prefsName, 0).getString("fb_re", null);
        b_2.F(fbRectId);
        String fbInterstitialId = context.getSharedPreferences(prefsName, 0).getString("fb_in", null);
        b_2.F(fbInterstitialId);
        String fbNativeId = context.getSharedPreferences(prefsName, 0).getString("fb_na", null);
        b_2.F(fbNativeId);
        String fbVideoId = context.getSharedPreferences(prefsName, 0).getString("fb_vi", null);
        b_2.F(fbVideoId);

        String saId = context.getSharedPreferences(prefsName, 0).getString("sa_id", null);
        b_2.F(saId);

        // ad_type_list is read as a JSON array whose entries become AdConfig.adTypes in order;
        // showBannerAd and showInterstitialAd try only its first entry. Malformed JSON is just
        // printed and leaves adTypes unchanged.
        String adTypeListString = context.getSharedPreferences(prefsName, 0).getString("ad_type_list", null);
        if (!b_2.F(adTypeListString)) {
            try {
                JSONArray jArray = new JSONArray(adTypeListString);
                ArrayList<String> adTypes = new ArrayList<>();
                for (int i=0; i < jArray.length(); i++) {
                    adTypes.add(jArray.optString(i));
                }
                AdConfig.getInstance().adTypes = adTypes;
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }

        // initialize the ads immediately
        s30 settingManager = s30.b();
        // The lock on s30.d and the null check make sure settingManager.a is only created when it
        // is still null, even if initAds runs again or on several threads. A RemoteException is
        // only logged.
        synchronized (s30.d) {
            if (settingManager.a == null) {
                try {
                    k10 adsBuilder = u10.c();
                    (settingManager.a = k10.a(context, false, new p10(adsBuilder, context))).g3();
                } catch (RemoteException e) {
                    b_2.s1("MobileAdsSettingManager initialization failed", e);
                }
            }
        }

        // The shared AdManager is created only when none exists, so a repeated initAds reuses the
        // same instance, refreshes its videoUnitId and calls init again.
        if (AdManager.instance == null) {
            AdManager.instance = new AdManager(context);
        }
        AdManager adManager = AdManager.instance;
        adManager.videoUnitId = RemoteConfig.getInstance().getValue(context,Keys.VIDEO_ID);
        if (AdManager.instance == null) {
            AdManager.instance = new AdManager(context);
        }
        AdManager.instance.init();

        // The interstitial is created and its first load started here, then kept in the static
        // b_2.g for loadInterstitialAd. It stays unset if initAds never ran, and is not created
        // when b_2.F returns true for this id.
        String interstitialId2 = RemoteConfig.getInstance().getValue(context,Keys.INTERSTITIAL_ID);
        if (!b_2.F(interstitialId2)) {
            b_2.g = new InterstitialAd(context);
            b_2.g.c(interstitialId2);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            b_2.g.loadAd(adRequest);
        }
    }

    // favorite manager
    public static int addFavorite(Context context, int id) {
        // Returns the index the id now has: 0 for id 0, which is inserted at the front, otherwise
        // the last index. There is no duplicate check, so favorites [5, 7] plus id 7 give [5, 7,
        // 7] and a return value of 2.
        ArrayList<Integer> favorites = AppSettings.getFilterFavorites(context);
        int position;
        if (id == 0) {
            // id 0 always goes first
            favorites.add(0, id);
            position = 0;
        } else {
            favorites.add(id);
            position = favorites.size() - 1;
        }

        // Nothing is kept until the whole list is written back here.
        AppSettings.setFilterFavorites(context, favorites);

        return position;
    }

    /**
     * Removes only the first occurrence of id. If id is absent the list is unchanged, but it is
     * still saved.
     */
    public static void removeFavorite(Context context, int id) {
        ArrayList<Integer> favorites = AppSettings.getFilterFavorites(context);
        for (int i = 0; i < favorites.size(); ++i) {
            // The Integer is unboxed before it is compared with the int id, so this compares
            // values, not object identity.
            if (favorites.get(i) == id) {
                favorites.remove(i);
                break;
            }
        }
        AppSettings.setFilterFavorites(context, favorites);
    }

    /**
     * Remove unknown favorites
     */
    public static void removeUnknownFavorites(Context context) {
        // A favorite is unknown when no FilterCatalog.presets entry has a matching kind. Unknown
        // ids are gathered first and removed after the loop, because removing from favorites
        // during the for-each would throw ConcurrentModificationException.
        ArrayList<Integer> favorites = AppSettings.getFilterFavorites(context);
        final FilterDef[] FILTERS = FilterCatalog.presets;
        ArrayList<Integer> unknowns = new ArrayList<>();

        for (Integer id : favorites) {
            boolean found = false;
            for (FilterDef filter : FILTERS) {
                if (filter.kind == id) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                unknowns.add(id);
            }
        }
        // The list is logged and saved only when at least one id is dropped.
        if (!unknowns.isEmpty()) {
            Log.d("FavoriteManager", "current favorites = " + favorites.toString());
            for (Integer id : unknowns) {
                // id is an Integer, so this calls remove(Object) and drops the first equal element
                // rather than the element at that index. An unknown id stored twice is also
                // collected twice, so both copies go.
                favorites.remove(id);
            }
            AppSettings.setFilterFavorites(context, favorites);
            Log.d("FavoriteManager", "updated favorites = " + favorites.toString());
        }
    }

    /**
     * Show the banner AdView.
     * @param activity Context
     * @param container ViewGroup where the banner AdView is added
     * @param size ad size type (1, 2 or 3)
     * @param globalFlag when true no ad is shown
     */
    public static void showBannerAd(Activity activity, ViewGroup container, int size, boolean globalFlag) {
        // Only the first configured type is tried here, and the BannerRetryListener gets the same
        // container, activity, size and flag. The "am" fallback below passes a null listener, so
        // its outcome is reported to no one.
        if (AdConfig.getInstance().hasAdTypes()) {
            String type = AdConfig.getInstance().adTypes.get(0);
            loadBannerAd(activity, container, size, globalFlag, type, new BannerRetryListener(null, container, activity, size, globalFlag));

        } else {
            // without a specific type, fall back to "am"
            loadBannerAd(activity, container, size, globalFlag, "am", null);
        }
    }

    /**
     * Load the banner AdView.
     * @param activity Context
     * @param container ViewGroup where the banner AdView is added
     * @param size ad size type (1, 2 or 3)
     * @param globalFlag when true no ad is shown
     */
    public static void loadBannerAd(Activity activity, ViewGroup container, int size, boolean globalFlag, String type, BannerAdListener listener) {
        // globalFlag hides the container and reports onAdFailed before the type is even checked.
        if (globalFlag) {
            container.setVisibility(View.GONE);
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }
        if (type != null) {
            if (type.equals("am")) {
                String bannerId = RemoteConfig.getInstance().getValue(activity,Keys.BANNER_ID);
                if (globalFlag) {
                    container.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                } else if (b_2.F(bannerId)) {
                    container.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else {
                    AdView adView = new AdView(activity);
                    adView.setAdUnitId(bannerId);
                    // Any size other than 1, 2 or 3 leaves the AdView with no size set before it
                    // is loaded.
                    if (size == 2) {
                        adView.setAdSize(AdSize.h);
                    } else if (size == 3) {
                        adView.setAdSize(AdSize.j);
                    } else if (size == 1) {
                        adView.setAdSize(AdSize.d);
                    }
                    // The callback is attached only when there is a listener; without one the ad
                    // still loads into the container, but no one is told the result.
                    if (listener != null) {
                        adView.setAdListener(new BannerAdListenerImpl(container, listener));
                    }
                    // The view is added to the container before its request starts.
                    container.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    adView.loadAd(adRequest);
                }
            }
            else if (type.equals("sa")) {
                // For "sa", "fb", any other type and a null type, nothing is shown and onAdLoaded
                // is reported at once, the same callback a real banner gives.
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
            else if (type.equals("fb")) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            } else {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        } else {
            if (listener != null) {
                listener.onAdLoaded();
            }
        }
    }

    /**
     * Load the native AdView.
     * @param context Context
     */
    public static void loadNativeAd(Context context, String type, NativeAdListener listener) {
        // Unlike loadBannerAd, every path here that shows nothing reports onAdFailed; the only
        // success paths are under "am".
        if (type != null) {
            if (type.equals("am")) {
                String nativeId = RemoteConfig.getInstance().getValue(context,Keys.NATIVE_ID);
                // When b_2.F returns true for the native id, a banner AdView sized AdSize.h is
                // built from the banner id and passed to onAdLoaded before any request is made on
                // it. If b_2.F also returns true for the banner id, onAdFailed is reported.
                if (b_2.F(nativeId)) {
                    String bannerId = RemoteConfig.getInstance().getValue(context,Keys.BANNER_ID);
                    if (b_2.F(bannerId)) {
                        if (listener != null) {
                            listener.onAdFailed();
                        }
                    } else {
                        AdView adView = new AdView(context);
                        adView.setAdUnitId(bannerId);
                        adView.setAdSize(AdSize.h);
                        if (listener != null) {
                            listener.onAdLoaded(adView);
                        }
                    }
                } else {
                    // Both wrappers around the caller's listener are registered on adLoaderBuilder
                    // before the AdLoader is built from it further down. Each RemoteException is
                    // only logged, so the remaining steps still run.
                    b_2.g(context, "context cannot be null");
                    k10 adsBuilder = u10.c();
                    e20 adLoaderBuilder = k10.a(context, false, new o10(adsBuilder, context, nativeId, new we0()));

                    NativeAdLoadListener globalListener = new NativeAdLoadListener(listener);
                    try {
                        adLoaderBuilder
                                .I3(new q90(globalListener));
                    } catch (RemoteException e) {
                        b_2.s1("Failed to add google native ad listener", e);
                    }

                    AdLoader adLoader = null;
                    try {
                        adLoaderBuilder.q1();
                    } catch (RemoteException e) {
                        b_2.p1("Failed to build AdLoader.", e);
                    }

                    NativeAdListenerImpl adListener = new NativeAdListenerImpl(listener);
                    try {
                        adLoaderBuilder.M0(new a10(adListener));
                    } catch (RemoteException e) {
                        b_2.s1("Failed to set AdListener.", e);
                    }

                    try {
                        adLoader = new AdLoader(context, adLoaderBuilder.q1());
                    } catch (RemoteException e) {
                        b_2.p1("Failed to build AdLoader.", e);
                    }
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    adLoader.loadAd(adRequest);
                }
            }
            else if (type.equals("sa")) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }
            else if (type.equals("fb")) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            } else {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }
        } else {
            if (listener != null) {
                listener.onAdFailed();
            }
        }
    }

    /**
     * Attempts to show the interstitial AdView.
     */
    public static void showInterstitialAd(final Context context, InterstitialShowListener listener, boolean globalFlag) {
        // The caller's listener is wrapped once here. With configured types, both the wrapper and
        // the raw listener go into InterstitialAdListenerImpl; otherwise the wrapper itself is
        // passed on with type "am".
        ShowListenerWrapper showWrapper = new ShowListenerWrapper(listener);

        if (AdConfig.getInstance().hasAdTypes()) {
            String type = AdConfig.getInstance().adTypes.get(0);
            loadInterstitialAd(context, globalFlag, type, new InterstitialAdListenerImpl(listener, context, globalFlag, showWrapper));

        } else {
            // without a specific type, fall back to "am"
            loadInterstitialAd(context, globalFlag, "am", showWrapper);
        }
    }

    /**
     * Loads the interstitial AdView.
     * @param context Context
     */
    public static void loadInterstitialAd(final Context context, boolean globalFlag, String type, InterstitialAdListener listener) {
        // globalFlag reports onAdFailed before the type is checked.
        if (globalFlag) {
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }
        if (type != null) {
            if (type.equals("am")) {
                if (globalFlag) {
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                } else if (b_2.I(context) && b_2.g != null) {
                    // The wrapper is attached on every call, before the loaded check, whichever
                    // branch runs next.
                    b_2.g.b(new InterstitialAdListenerWrapper(listener));
                    r30 adInternals = b_2.g.a;
                    boolean loaded = false;
                    // loaded stays false when adInternals.e is null or its n3 call throws; the
                    // exception is only logged.
                    try {
                        if (adInternals.e != null) {
                            loaded = adInternals.e.n3();
                        }
                    } catch (RemoteException e) {
                        b_2.z1("#008 Must be called on the main UI thread.", e);
                    }
                    // When loaded is true, b_2.g.e() is called. Otherwise onAdLoaded is reported
                    // first and a new request is started on the same b_2.g object.
                    if (loaded) {
                        b_2.g.e();
                    } else {
                        if (listener != null) {
                            listener.onAdLoaded();
                        }

                        AdRequest adRequest = new AdRequest.Builder()
                                .build();
                        b_2.g.loadAd(adRequest);
                    }
                } else {
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
            }
            else if (type.equals("sa")) {
                // For "sa", "fb", any other type and a null type, onAdFailed is reported.
                if (listener != null) {
                    listener.onAdFailed();
                }
            }
            else if (type.equals("fb")) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            } else {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }
        } else {
            if (listener != null) {
                listener.onAdFailed();
            }
        }
    }

    /**
     * Returns the URI from image.j4() when it gives one, otherwise a PNG data URI of the image's
     * drawable. The empty string stands for every failure: a null image, a null drawable, a
     * drawable that is not a BitmapDrawable, or a RemoteException while getting the drawable. A
     * RemoteException during the URI step only moves on to the drawable step.
     */
    public static String getImageDataUri(k70 image) {
        if (image == null) {
            b_2.C1("Image is null. Returning empty string");
            return "";
        }

        try {
            Uri uri = image.j4();
            if (uri != null) {
                return uri.toString();
            }
        } catch (RemoteException e) {
            b_2.C1("Unable to get image uri. Trying data uri next");
        }

        try {
            IObjectWrapper drawable = image.d3();
            if (drawable == null) {
                b_2.C1("Drawable is null. Returning empty string");
                return "";
            }
            Drawable drawableObject = (Drawable) ObjectWrapper.unwrap(drawable);
            if (drawableObject instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawableObject).getBitmap();
                return bitmapToDataUri(bitmap);
            }
            b_2.C1("Drawable is not an instance of BitmapDrawable. Returning empty string");
            return "";
        } catch (RemoteException e) {
            b_2.C1("Unable to get drawable. Returning empty string");
            return "";
        }
    }

    /**
     * Computes the 32-bit MurmurHash3 of the string's UTF-8 bytes with seed 0, falling back to the
     * platform charset only if UTF-8 is unsupported. The same string always gives the same int,
     * which may be negative.
     */
    public static int murmurhashHash32(String key) {
        byte[] data;
        try {
            data = key.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            data = key.getBytes();
        }

        int c1 = 0xcc9e2d51;
        int c2 = 0x1b873593;
        int seed = 0;
        int r1 = 15;
        int r2 = 13;

        int m;
        int mm;
        int mmm = 5;
        int n = 0xe6546b64;
        int hash = seed;

        int len = data.length;
        // len4 is len rounded down to a multiple of 4: these bytes are mixed as full little-endian
        // blocks. For "abcdef", len is 6 and len4 is 4, so "abcd" is one block and rem is 2 tail
        // bytes, "ef".
        int len4 = len & 0xfffffffc;

        for (int i = 0; i < len4; i += 4) {
            m = (data[i] & 0xff) | ((data[i+1] & 0xff) << 8)
                    | ((data[i+2] & 0xff) << 16) | ((data[i+3]) << 24);
            m *= c1;
            // This is a rotate left by r1 built from shifts; >>> fills the vacated high bits with
            // zeros.
            m = (m << r1) | (m >>> (32-r1));
            m *= c2;
            hash ^= m;
            hash = (hash << r2) | (hash >>> (32-r2));
            hash = hash * mmm + n;
        }

        // the remaining bytes are mixed together as one block
        int rem = len & 0x03;
        int tail = 0;
        // rem counts the 0 to 3 leftover bytes, which are packed little-endian into one value, so
        // "ef" gives 'e' | 'f' << 8. Unlike a full block, this tail skips the rotate-and-add step
        // on hash.
        if (rem == 3)
            tail = ((data[len4 + 2] & 0xff) << 16);
        if (rem > 1)
            tail |= ((data[len4 + 1] & 0xff) << 8);
        if (rem > 0) {
            m = (data[len4] & 0xff) | tail;
            m *= c1;
            m = (m << r1) | (m >>> (32-r1));
            m *= c2;
            hash ^= m;
        }
        // The final mix xors in the byte length and then applies shift-xor and multiply steps,
        // spreading the input bits across the whole result.
        hash ^= len;
        mm = hash >>> 16;
        hash ^= mm;
        hash *= 0x85ebca6b;
        mm = hash >>> 13;
        hash ^= mm;
        hash *= 0xc2b2ae35;
        mm = hash >>> 16;
        hash ^= mm;

        return hash;
    }

    /**
     * Encodes the bitmap as PNG; PNG ignores the quality value of 100. A null bitmap yields "",
     * and an empty Base64 result yields the header alone.
     */
    public static String bitmapToDataUri(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        if (bitmap == null) {
            b_2.C1("Bitmap is null. Returning empty string");
            return "";
        }

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

        // Base64.DEFAULT inserts line breaks into long output.
        String base64 = String.valueOf(Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        String s = "data:image/png;base64,";
        if (base64.length() != 0) {
            return s.concat(base64);
        }
        return new String(s);
    }

    /**
     * Concatenates the bundle's values in sorted key order, with no keys or separators. Nested
     * Bundles are expanded recursively and null values become "null", so {b: 2, a: "x"} gives
     * "x2". Returns null only for a null bundle.
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        StringBuilder s = new StringBuilder();
        // Sorting the keys in a TreeSet makes the output independent of the bundle's internal
        // order.
        TreeSet<String> keys = new TreeSet<>(bundle.keySet());
        Iterator iterator = keys.iterator();

        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            Object value = bundle.get(key);
            s.append(value == null ? "null" : (value instanceof Bundle? bundleToString((Bundle)value) : value.toString()));
        }

        return s.toString();
    }

    /**
     * mappings is a JSON object from extra names to an asset type, and only names present in
     * extras are copied. Type "image" must hold a Bitmap, which is stored as a PNG data URI; any
     * other type must not hold a Bitmap and is stored with String.valueOf. Mismatches are logged
     * and skipped. Null extras or empty mappings give an empty object, while mappings that are not
     * valid JSON throw JSONException.
     */
    public static JSONObject bundleToJson(Bundle extras, String mappings) throws JSONException {
        JSONObject json = new JSONObject();
        if (extras == null || TextUtils.isEmpty(mappings)) {
            return json;
        } else {
            JSONObject jsonMappings = new JSONObject(mappings);

            String key;
            String dataUri;
            for(Iterator<String> iterator = jsonMappings.keys(); iterator.hasNext(); ) {
                key = iterator.next();
                if (extras.containsKey(key)) {
                    if ("image".equals(jsonMappings.getString(key))) {
                        Object bitmap = extras.get(key);
                        if (!(bitmap instanceof Bitmap)) {
                            b_2.C1("Invalid type. An image type extra should return a bitmap");
                            continue;
                        }

                        dataUri = bitmapToDataUri((Bitmap)bitmap);
                    } else {
                        if (extras.get(key) instanceof Bitmap) {
                            b_2.C1("Invalid asset type. Bitmap should be returned only for image type");
                            continue;
                        }

                        dataUri = String.valueOf(extras.get(key));
                    }
                    json.put(key, dataUri);
                }
            }
            return json;
        }
    }

    /**
     * Returns true only when the HTML load into webView started. Every false path counts latch
     * down once, and a RuntimeException counts it down before being rethrown. On success this
     * method does not count it down; latch is only passed to the handlers registered for the two
     * asset result paths.
     */
    public static boolean loadNativeAssets(af webView, final oe0 mediationResponse, final CountDownLatch latch) {
        boolean success = false;

        try {
            View view = webView.getView();
            if (view == null) {
                b_2.C1("AdWebView is null");
            } else {
                view.setVisibility(View.INVISIBLE);

                List<String> templateIds = mediationResponse.b.r;
                if (templateIds == null || templateIds.isEmpty()) {
                    b_2.C1("No template ids present in mediation response");
                } else {
                    webView.b0("/nativeExpressAssetsLoaded", new x(latch));
                    webView.b0("/nativeExpressAssetsLoadingFailed", new y(latch));

                    hf0 contentInfo = mediationResponse.c.Q0();
                    lf0 appInstallInfo = mediationResponse.c.k2();

                    hg nativeAdRendererHost = null;
                    ig nativeAdRenderer = null;

                    // Template "2" with content info is checked before template "1" with
                    // app-install info, so the content mapper wins when both qualify. If neither
                    // matches, latch is counted down and false is returned at once, skipping the
                    // final count-down so it happens only once.
                    if (templateIds.contains("2") && contentInfo != null) {
                        b60 mapper = new b60(contentInfo.c(), contentInfo.a(),
                                contentInfo.d(), contentInfo.v(), contentInfo.f(),
                                contentInfo.l(), contentInfo.t(), contentInfo.q(), null,
                                contentInfo.j(), null,
                                contentInfo.w() != null ? (View) ObjectWrapper.unwrap(contentInfo.w()) : null,
                                contentInfo.e(), null);
                        String impressionUrl = mediationResponse.b.q;

                        nativeAdRendererHost = webView.C0();
                        nativeAdRenderer = new v(mapper, impressionUrl, webView);

                    } else if (templateIds.contains("1") && appInstallInfo != null) {
                        d60 mapper = new d60(appInstallInfo.c(), appInstallInfo.a(),
                                appInstallInfo.d(), appInstallInfo.u0(), appInstallInfo.f(), appInstallInfo.s(),
                                null, appInstallInfo.j(), null,
                                appInstallInfo.w() != null ? (View) ObjectWrapper.unwrap(appInstallInfo.w()) : null,
                                appInstallInfo.e(), null);
                        String impressionUrl = mediationResponse.b.q;

                        nativeAdRendererHost = webView.C0();
                        nativeAdRenderer = new w(mapper, impressionUrl, webView);
                    } else {
                        b_2.C1("No matching template id and mapper");
                        latch.countDown();
                        return false;
                    }
                    nativeAdRendererHost.m(nativeAdRenderer);

                    String html = mediationResponse.b.o;
                    String baseUrl = mediationResponse.b.p;

                    // Whether mediationResponse.b.p is set decides between loadDataWithBaseURL and
                    // plain loadData; either way the HTML from b.o is passed as UTF-8 text/html.
                    if (baseUrl != null) {
                        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
                    } else {
                        webView.loadData(html, "text/html", "UTF-8");
                    }

                    success = true;
                }
            }
        } catch (RemoteException e) {
            // A RemoteException is only logged; success stays false, so the count-down below runs.
            b_2.s1("Unable to invoke load assets", e);
        } catch (RuntimeException e) {
            latch.countDown();
            throw e;
        }
        if (!success) {
            latch.countDown();
        }
        return success;
    }

    /**
     * Runs of letters, digits and combining marks, plus apostrophes when keepApostrophes is true,
     * form words. Each letter in the listed CJK, kana, bopomofo and hangul blocks is a word on its
     * own, and all other characters are dropped as separators. For example, "don't 日本" gives
     * ["don't", "日", "本"] with true and ["don", "t", "日", "本"] with false. A null string returns
     * null and an empty one returns an empty array.
     */
    public static String[] splitWords(String s, boolean keepApostrophes) {
        if (s == null) {
            return null;
        } else {
            ArrayList<String> result = new ArrayList();
            char[] data = s.toCharArray();
            int capacity = s.length();
            int wordStart = 0;
            int offset = 0;
            boolean wordStarted = false;
            int charCount;

            // offset advances by charCount, which is 2 for a surrogate pair, so supplementary code
            // points such as those in CJK extension B are read whole.
            for (; offset < capacity; offset += charCount) {
                int c = Character.codePointAt(data, offset);
                charCount = Character.charCount(c);
                boolean ideographicCharacter = false;
                if (Character.isLetter(c)) {
                    // The block test runs only for letters, so CJK punctuation and symbols fall
                    // through to the separator path.
                    Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
                    if (block == Character.UnicodeBlock.BOPOMOFO || block == Character.UnicodeBlock.BOPOMOFO_EXTENDED || block == Character.UnicodeBlock.CJK_COMPATIBILITY || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B || block == Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS || block == Character.UnicodeBlock.HANGUL_JAMO || block == Character.UnicodeBlock.HANGUL_SYLLABLES || block == Character.UnicodeBlock.HIRAGANA || block == Character.UnicodeBlock.KATAKANA || block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS) {
                        ideographicCharacter = true;
                    }

                    // halfwidth katakana and halfwidth hangul
                    if (c >= 65382 && c <= 65437 || c >= 65441 && c <= 65500) {
                        ideographicCharacter = true;
                    }
                }

                String word;
                if (!ideographicCharacter) {
                    // Combining marks stay inside the word.
                    if (Character.isLetterOrDigit(c) || Character.getType(c) == Character.NON_SPACING_MARK || Character.getType(c) == Character.COMBINING_SPACING_MARK) {
                        if (!wordStarted) {
                            wordStart = offset;
                        }
                        wordStarted = true;
                        continue;
                    }

                    // Only a one-unit code point equal to an apostrophe joins a word, and it may
                    // also start one, so "'tis" stays whole.
                    if (keepApostrophes && Character.charCount(c) == 1 && Character.toChars(c)[0] == '\'') {
                        if (!wordStarted) {
                            wordStart = offset;
                        }
                        wordStarted = true;
                        continue;
                    }

                    // A separator with no word in progress is skipped, so runs of spaces or
                    // punctuation produce no empty strings.
                    if (!wordStarted) {
                        continue;
                    }

                    word = new String(data, wordStart, offset - wordStart);
                } else {
                    // An ideographic letter first flushes any word in progress, so "ab日" gives
                    // "ab" and then "日".
                    if (wordStarted) {
                        result.add(new String(data, wordStart, offset - wordStart));
                    }

                    word = new String(data, offset, charCount);
                }

                result.add(word);
                wordStarted = false;
            }

            // This flushes a word that runs to the end of the string, since no separator closed
            // it.
            if (wordStarted) {
                result.add(new String(data, wordStart, offset - wordStart));
            }

            return result.toArray(new String[result.size()]);
        }
    }

    /**
     * Returns adState.b's view when hasAdView holds and adState.b is set; otherwise it unwraps the
     * view from adState.p. The result is null for a null adState, when adState.p or its view is
     * null, or when a RemoteException occurs, and each of these is logged.
     */
    public static View getAdView(s7 adState) {
        if (adState == null) {
            b_2.q("AdState is null");
            return null;
        }
        if (hasAdView(adState) && adState.b != null) {
            return adState.b.getView();
        }

        View adView = null;

        try {
            IObjectWrapper view = null;
            if (adState.p != null) {
                view = adState.p.getView();
            }
            if (view != null) {
                adView = (View) ObjectWrapper.unwrap(view);
            } else {
                b_2.C1("View in mediation adapter is null.");
            }
        } catch (RemoteException e) {
            b_2.s1("Could not get View from mediation adapter.", e);
        }

        return adView;
    }

    public static boolean hasAdView(s7 adState) {
        // The && order reads adState.o.o only after adState and adState.o are known to be
        // non-null, so this check cannot throw NullPointerException.
        return adState != null && adState.n && adState.o != null && adState.o.o != null;
    }
}
