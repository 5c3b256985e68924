package com.tellarel.controller;

import android.content.Context;

public class AirplaneModeController {

    private final Context context;

    AirplaneModeController(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        return false;
    }

    public void openSettings() {
    }
}
