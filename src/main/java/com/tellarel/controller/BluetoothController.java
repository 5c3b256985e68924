/*
 * Reports and sets Bluetooth power through the adapter taken once in the constructor, using 1 for
 * on and 0 for off, and opens the Bluetooth settings screen.
 */
package com.tellarel.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.provider.Settings;

public class BluetoothController {

    private final Context context;
    private final BluetoothAdapter adapter;

    BluetoothController(Context context) {
        this.context = context;
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** 1 when Bluetooth is on, 0 when off. */
    public int getState() {
        return adapter.isEnabled() ? 1 : 0;
    }

    public void setState(int state) {
        // Any state other than 1 turns Bluetooth off.
        if (state == 1) adapter.enable();
        else adapter.disable();
    }

    public void openSettings() {
        AirplaneModeController.openSettings(context, Settings.ACTION_BLUETOOTH_SETTINGS);
    }
}
