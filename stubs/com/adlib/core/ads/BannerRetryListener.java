package com.adlib.core.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ad service: serves no ad. There is no other ad type to retry with, so a failed
 * banner hides its container.
 */
public class BannerRetryListener implements BannerAdListener {
    private final ViewGroup container;

    public BannerRetryListener(BannerAdListener next, ViewGroup container, Activity activity,
            int size, boolean globalFlag) {
        this.container = container;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailed() {
        container.setVisibility(View.GONE);
    }
}
