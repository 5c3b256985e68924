package com.tellarel.helper;

import android.app.Activity;

/** Stand-in for the ad service's set-up and lifecycle glue: does nothing. */
public class AdInitializer {

    /**
     * Each lifecycle call returns at once and keeps no state between calls.
     */
    public static void prepareAds(Activity activity) {
    }

    public static void pauseAds(Activity activity) {
    }

    public static void resumeAds(Activity activity) {
    }

    public static void initAds() {
    }
}
