/*
 * Reads and writes the auto-rotate system setting directly, with no cached state.
 */
package com.tellarel.controller;

import android.content.Context;
import android.provider.Settings;

public class RotationController {

    private final Context context;

    RotationController(Context context) {
        this.context = context;
    }

    /** Settings.System.ACCELEROMETER_ROTATION: 1 rotates with the device, 0 keeps portrait (lock on). */
    public int getState() {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    public void setState(int state) {
        // The value is written unchecked; only 0 and 1 have a meaning, as the getter's comment
        // gives them.
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, state);
    }
}
