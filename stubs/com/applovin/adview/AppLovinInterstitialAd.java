package com.applovin.adview;

import android.content.Context;

/** Stand-in for the ad SDK's interstitial: there is no ad service here, so no ad is ever ready. */
public class AppLovinInterstitialAd {

    public static boolean isAdReadyToDisplay(Context context) {
        return false;
    }

    /**
     * Empty in this stub, whereas the SDK call displays an interstitial.
     */
    public static void show(Context context) {
    }
}
