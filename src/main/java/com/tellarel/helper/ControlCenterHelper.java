package com.tellarel.helper;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the ad service's own panel (its promoted overlay): never supported, never running. */
public class ControlCenterHelper {

    public static void startPanelService(Context context) {
    }

    public static void stopPanelService(Context context) {
    }

    /**
     * Always false, as is isRunning; the start, stop, show and dismiss calls have no effect.
     */
    public static boolean isSupported() {
        return false;
    }

    public static boolean isRunning() {
        return false;
    }

    public static void showPanel(Activity activity) {
    }

    public static void dismissPanel(Activity activity) {
    }
}
