package com.google.android.gms.ads;

import f.f.b.a.a.c_2;

/** Stand-in for the ad service: serves no ad. */
public class AdRequest extends c_2 {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
