package com.tellarel.controller;

import android.content.Context;

public class BrightnessController {

    private final Context context;

    BrightnessController(Context context) {
        this.context = context;
    }

    public int getScreenTimeoutIndex() {
        return 0;
    }

    public void setScreenTimeout(int index) {
    }

    public boolean isAutoBrightness() {
        return false;
    }

    public void setAutoBrightness(boolean auto) {
    }

    public int getBrightness() {
        return 0;
    }

    public void setBrightness(int brightness) {
    }
}
