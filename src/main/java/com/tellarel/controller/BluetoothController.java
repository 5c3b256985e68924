package com.tellarel.controller;

import android.content.Context;

public class BluetoothController {

    private final Context context;

    BluetoothController(Context context) {
        this.context = context;
    }

    public int getState() {
        return 0;
    }

    public void setState(int state) {
    }

    public void openSettings() {
    }
}
