package com.tellarel.activity;

import android.app.Activity;

/** Stand-in for the main screen's ad banner: there is no ad service, so it shows nothing. */
public class BannerController {

    /**
     * Keeps nothing of the activity, and none of its methods has any effect.
     */
    public BannerController(Activity activity) {
    }

    public void init() {
    }

    public void setPremium(boolean premium) {
    }
}
