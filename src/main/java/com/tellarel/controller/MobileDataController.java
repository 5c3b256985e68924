/*
 * Reads mobile data on or off from a global setting and opens the data settings screen; it cannot
 * switch data itself.
 */
package com.tellarel.controller;

import android.content.Context;
import android.provider.Settings;

public class MobileDataController {

    private final Context context;

    MobileDataController(Context context) {
        this.context = context;
    }

    /** 1 when mobile data is on, 0 when off. */
    public int getState() {
        // Returns 0 (off) when the setting is absent.
        return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0);
    }

    public void openSettings() {
        AirplaneModeController.openSettings(context, Settings.ACTION_DATA_ROAMING_SETTINGS);
    }
}
