package com.tellarel.helper;

import android.app.Activity;

/** Stand-in for the ad service's banner glue: no ad service here, so no banner is ever ready. */
public class ActivityHelper {

    public static void showBanner(Activity activity) {
    }

    /**
     * Always false, and showBanner and loadBanner have no effect.
     */
    public static boolean isBannerReady() {
        return false;
    }

    public static void loadBanner(Activity activity) {
    }

    public static void hideBanner(Activity activity) {
    }
}
