package com.google.android.gms.ads;

import android.content.Context;
import f.f.b.a.a.e_2;

/** Stand-in for the ad service: serves no ad. A banner view that stays empty. */
public class AdView extends e_2 {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
        a(request);
    }
}
