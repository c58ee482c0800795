package com.google.android.gms.ads;

/**
 * Stand-in for the ad service: serves no ad. Banner (d), medium rectangle (h) and smart banner (j)
 * sizes; with no ad shown they carry nothing.
 */
public class AdSize {
    public static final AdSize d = new AdSize();
    public static final AdSize h = new AdSize();
    public static final AdSize j = new AdSize();
}
