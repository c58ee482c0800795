package com.adlib.core.ads;

import android.content.Context;

/**
 * Stand-in for the ad service: serves no ad. There is no other ad type to try, so it hands both
 * outcomes to the show wrapper, which lets the flow go on.
 */
public class InterstitialAdListenerImpl implements InterstitialAdListener {
    private final ShowListenerWrapper showWrapper;

    public InterstitialAdListenerImpl(InterstitialShowListener listener, Context context,
            boolean globalFlag, ShowListenerWrapper showWrapper) {
        this.showWrapper = showWrapper;
    }

    @Override
    public void onAdLoaded() {
        showWrapper.onAdLoaded();
    }

    @Override
    public void onAdFailed() {
        showWrapper.onAdFailed();
    }
}
