package app.ads.loader;

import android.content.Context;

import com.adlib.core.ads.NativeAdListener;

/**
 * Hands the outcome of a native ad load of the configured ad type on to the listener.
 */
public class AdLoadListenerWrapper implements NativeAdListener {
    private final NativeAdListener listener;

    public AdLoadListenerWrapper(NativeAdListener listener, Context context) {
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(Object ad) {
        listener.onAdLoaded(ad);
    }

    @Override
    public void onAdFailed() {
        listener.onAdFailed();
    }
}
