package com.adlib.core.config;

import android.content.Context;

/**
 * Stand-in for the ad service: serves no ad. No remote config is fetched, so every value stays the
 * local one handed in.
 */
public class RemoteConfig {
    private static final RemoteConfig instance = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return instance;
    }

    public String getValue(Context context, String localValue) {
        return localValue;
    }
}
