package com.tellarel.controller;

import android.content.Context;

public class DoNotDisturbController {

    private final Context context;

    DoNotDisturbController(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        return false;
    }

    public void toggle() {
    }
}
