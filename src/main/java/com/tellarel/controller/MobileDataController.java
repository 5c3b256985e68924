package com.tellarel.controller;

import android.content.Context;

public class MobileDataController {

    private final Context context;

    MobileDataController(Context context) {
        this.context = context;
    }

    public int getState() {
        return 0;
    }

    public void openSettings() {
    }
}
