package com.adlib.core.ads;

import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for the ad service: serves no ad. It would let the flow go on when a shown interstitial
 * closes; none is shown, and its caller has already been told to go on.
 */
public class InterstitialAdListenerWrapper extends AdListener {
    public InterstitialAdListenerWrapper(InterstitialAdListener listener) {
    }
}
