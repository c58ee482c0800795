package com.adlib.core.ads;

/**
 * Stand-in for the ad service: serves no ad. It would hand a loaded native ad to the listener;
 * none is loaded.
 */
public class NativeAdLoadListener {
    public NativeAdLoadListener(NativeAdListener listener) {
    }
}
