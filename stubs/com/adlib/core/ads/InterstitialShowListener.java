package com.adlib.core.ads;

/**
 * Stand-in for the ad service: serves no ad. Told when the flow waiting on an interstitial goes
 * on.
 */
public interface InterstitialShowListener {
    void onFinish();
}
