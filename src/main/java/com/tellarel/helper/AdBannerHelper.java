package com.tellarel.helper;

import android.app.Activity;

/** Stand-in for the ad service's banner loader: loads nothing. */
public class AdBannerHelper {

    /**
     * The slot, size and showNow arguments are accepted and ignored.
     */
    public static void loadAd(Activity activity, int slot, boolean large, boolean showNow) {
    }
}
