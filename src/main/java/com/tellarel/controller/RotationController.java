package com.tellarel.controller;

import android.content.Context;

public class RotationController {

    private final Context context;

    RotationController(Context context) {
        this.context = context;
    }

    public int getState() {
        return 0;
    }

    public void setState(int state) {
    }
}
