package com.adlib.core.ads;

import android.content.Context;

/** Stand-in for the ad service: serves no ad. The video ad manager: it loads no video. */
public class AdManager {
    public static AdManager instance;

    public String videoUnitId;

    public AdManager(Context context) {
    }

    public void init() {
    }
}
