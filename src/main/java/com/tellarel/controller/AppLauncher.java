package com.tellarel.controller;

import android.content.Context;

public class AppLauncher {

    private final Context context;

    AppLauncher(Context context) {
        this.context = context;
    }

    public void launch(String packageName) {
    }

    public void launch(String packageName, String className) {
    }
}
