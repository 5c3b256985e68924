package com.tellarel.controller;

import android.content.Context;

/** Hands out the panel's device controllers (skeleton: the behaviour comes with issues 5 and 6). */
public class ControllerManager {

    private static ControllerManager instance;

    public static ControllerManager getInstance(Context context) {
        if (instance == null) instance = new ControllerManager();
        return instance;
    }

    public Controllers getBrightnessController() { return new Controllers(); }
    public Controllers getRotationController() { return new Controllers(); }
    public Controllers getDoNotDisturbController() { return new Controllers(); }
    public Controllers getAirplaneModeController() { return new Controllers(); }
    public Controllers getMobileDataController() { return new Controllers(); }
    public Controllers getWifiController() { return new Controllers(); }
    public Controllers getBluetoothController() { return new Controllers(); }
    public Controllers getFlashlightController() { return new Controllers(); }
    public Controllers getAppLauncher() { return new Controllers(); }
    public Controllers getVolumeController() { return new Controllers(); }
    public Controllers getSoundController() { return new Controllers(); }

    public static class Controllers {
        public int getScreenTimeoutIndex() { return 0; }
        public void setScreenTimeout(int i) { }
        public boolean isAutoBrightness() { return false; }
        public void setAutoBrightness(boolean b) { }
        public void setBrightness(int b) { }
        public int getBrightness() { return 0; }
        public int getState() { return 0; }
        public void setState(int s) { }
        public void toggle() { }
        public boolean isEnabled() { return false; }
        public void openSettings() { }
        public void setOn(boolean on) { }
        public boolean isOn() { return false; }
        public void launch(String p) { }
        public void launch(String p, String c) { }
        public void setVolume(int s, int v) { }
        public void setMusicVolumeFromProgress(int p) { }
        public int getMaxVolume(int s) { return 1; }
        public int getVolume(int s) { return 0; }
        public int getStreamVolume(int s) { return 0; }
    }
}
