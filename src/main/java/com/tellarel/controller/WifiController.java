package com.tellarel.controller;

import android.content.Context;

public class WifiController {

    private final Context context;

    WifiController(Context context) {
        this.context = context;
    }

    public int getState() {
        return 0;
    }

    public void toggle() {
    }

    public void openSettings() {
    }
}
