package com.google.android.gms.ads;

/**
 * Stand-in for the ad service: serves no ad. Hears how an ad load went; only failures ever come.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
