package com.adlib.core.ads;

import android.view.View;
import android.view.ViewGroup;
import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for the ad service: serves no ad. A failed banner hides its container and tells the
 * listener.
 */
public class BannerAdListenerImpl extends AdListener {
    private final ViewGroup container;
    private final BannerAdListener listener;

    public BannerAdListenerImpl(ViewGroup container, BannerAdListener listener) {
        this.container = container;
        this.listener = listener;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        container.setVisibility(View.GONE);
        listener.onAdFailed();
    }
}
