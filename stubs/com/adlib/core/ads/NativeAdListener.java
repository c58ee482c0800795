package com.adlib.core.ads;

/** Stand-in for the ad service: serves no ad. */
public interface NativeAdListener {
    void onAdLoaded(Object ad);

    void onAdFailed();
}
