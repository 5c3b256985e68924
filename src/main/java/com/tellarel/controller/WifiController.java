/*
 * Reports Wi-Fi on or off as 1 or 0, flips it, and opens the Wi-Fi settings screen.
 */
package com.tellarel.controller;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class WifiController {

    private final Context context;
    private final WifiManager wifiManager;

    WifiController(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /** 1 when Wi-Fi is on, 0 when off. */
    public int getState() {
        return wifiManager.isWifiEnabled() ? 1 : 0;
    }

    public void toggle() {
        // Flips from whatever state is current at this moment, so two quick calls cancel each
        // other out.
        wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
    }

    public void openSettings() {
        AirplaneModeController.openSettings(context, Settings.ACTION_WIFI_SETTINGS);
    }
}
