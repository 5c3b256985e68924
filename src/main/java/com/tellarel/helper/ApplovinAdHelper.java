package com.tellarel.helper;

import android.app.Activity;

/** Stand-in for the interstitial ad loader: loads nothing. */
public class ApplovinAdHelper {

    /**
     * Returns at once; the activity argument is never read.
     */
    public static void loadApplovinAd(Activity activity) {
    }
}
