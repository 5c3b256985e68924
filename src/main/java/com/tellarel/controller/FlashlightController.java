package com.tellarel.controller;

import android.content.Context;

public class FlashlightController {

    private final Context context;

    FlashlightController(Context context) {
        this.context = context;
    }

    public boolean isOn() {
        return false;
    }

    public void setOn(boolean on) {
    }
}
