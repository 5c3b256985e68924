/*
 * Reads airplane mode from Settings.Global and opens its settings screen but cannot switch it; the
 * static helper is also used by the other controllers to open their settings screens.
 */
package com.tellarel.controller;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class AirplaneModeController {

    private final Context context;

    AirplaneModeController(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        // A stored 1 means on; a missing value reads as 0, which is off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    public void openSettings() {
        openSettings(context, Settings.ACTION_AIRPLANE_MODE_SETTINGS);
    }

    /** Opens a system settings screen from the panel's service, outside any activity. */
    static void openSettings(Context context, String action) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context is not an activity.
        context.startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
