package com.adlib.core.ads;

/**
 * Stand-in for the ad service: serves no ad. onAdLoaded lets the flow go on; onAdFailed tells that
 * no banner came.
 */
public interface BannerAdListener {
    void onAdLoaded();

    void onAdFailed();
}
