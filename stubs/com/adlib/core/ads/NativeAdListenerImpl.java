package com.adlib.core.ads;

import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for the ad service: serves no ad. A failed native ad load is passed on to the listener.
 */
public class NativeAdListenerImpl extends AdListener {
    private final NativeAdListener listener;

    public NativeAdListenerImpl(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        listener.onAdFailed();
    }
}
