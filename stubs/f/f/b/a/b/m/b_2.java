package f.f.b.a.b.m;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import com.google.android.gms.ads.InterstitialAd;

/** Stand-in for the ad service: serves no ad. Its static helpers: checks and logging. */
public class b_2 {
    private static final String TAG = "Ads";

    /** The interstitial AdUtils.initAds makes. */
    public static InterstitialAd g;

    public static boolean F(String s) {
        return TextUtils.isEmpty(s);
    }

    /** Interstitials are handled on the main thread only. */
    public static boolean I(Context context) {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static <T> T g(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static void s1(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void p1(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void z1(String message, Throwable t) {
        Log.w(TAG, message, t);
    }

    public static void C1(String message) {
        Log.w(TAG, message);
    }

    public static void q(String message) {
        Log.d(TAG, message);
    }
}
