package com.google.android.gms.ads;

import android.content.Context;
import f.f.b.a.e.a.r30;

/**
 * Stand-in for the ad service: serves no ad. An interstitial that never gets loaded, so it is
 * never shown.
 */
public class InterstitialAd {
    /** Its state; it holds no loaded ad. */
    public final r30 a = new r30();
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id. */
    public void c(String adUnitId) {
    }

    /** Sets the listener. */
    public void b(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(3);
        }
    }

    /** Shows the loaded ad: there is none. */
    public void e() {
    }
}
