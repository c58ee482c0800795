package com.adlib.core.ads;

/**
 * Stand-in for the ad service: serves no ad. Whatever comes of the interstitial, the waiting flow
 * goes on.
 */
public class ShowListenerWrapper implements InterstitialAdListener {
    private final InterstitialShowListener listener;

    public ShowListenerWrapper(InterstitialShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoaded() {
        listener.onFinish();
    }

    @Override
    public void onAdFailed() {
        listener.onFinish();
    }
}
