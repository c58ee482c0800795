package com.google.android.gms.ads;

import android.content.Context;
import f.f.b.a.e.a.e20;

/** Stand-in for the ad service: serves no ad. Loads native ads: each load fails. */
public class AdLoader {
    private final e20 loader;

    public AdLoader(Context context, e20 loader) {
        this.loader = loader;
    }

    public void loadAd(AdRequest request) {
        loader.loadAd();
    }
}
