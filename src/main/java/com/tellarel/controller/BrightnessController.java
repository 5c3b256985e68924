/*
 * Every read and write goes straight to Settings.System through one ContentResolver, so the values
 * always match the system's current ones. A timeout is exchanged as an index into TIMEOUTS rather
 * than in milliseconds.
 */
package com.tellarel.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.util.Arrays;
import java.util.List;

/** Screen brightness (0-255), automatic brightness and screen timeout, all in Settings.System. */
public class BrightnessController {

    /** The panel's six timeout choices in ms, by index 0-5. */
    private static final List<Integer> TIMEOUTS = Arrays.asList(15000, 30000, 60000, 120000, 300000, 600000);

    private final ContentResolver resolver;

    BrightnessController(Context context) {
        resolver = context.getContentResolver();
    }

    /** -1 when the current timeout is none of the six choices. */
    public int getScreenTimeoutIndex() {
        // For example, a stored 60000 gives index 2; a missing value reads as 0, which is not in
        // the list, so the result is -1.
        return TIMEOUTS.indexOf(Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }

    public void setScreenTimeout(int index) {
        // index must be from 0 to 5, because TIMEOUTS.get throws for anything else, including the
        // -1 that getScreenTimeoutIndex can return.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, TIMEOUTS.get(index));
    }

    public boolean isAutoBrightness() {
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0)
                == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public void setAutoBrightness(boolean auto) {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, auto
                ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public int getBrightness() {
        // Returns 0 when the setting is absent.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public void setBrightness(int brightness) {
        // The value is written unchecked, so callers keep it within 0-255.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
    }
}
