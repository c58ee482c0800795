package com.adlib.core.ads;

import java.util.ArrayList;

/** Stand-in for the ad service: serves no ad. The ad types to try, in order ("am", "sa", "fb"). */
public class AdConfig {
    private static final AdConfig instance = new AdConfig();

    public ArrayList<String> adTypes = new ArrayList<>();

    public static AdConfig getInstance() {
        return instance;
    }

    public boolean hasAdTypes() {
        return adTypes != null && !adTypes.isEmpty();
    }
}
