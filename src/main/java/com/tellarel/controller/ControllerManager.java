/*
 * Builds every device controller once against the application context and hands out the same
 * objects afterwards. The controllers' constructors are package-private, so code in other packages
 * can get them only here. Each getter returns a stored field. getSoundController and
 * getVolumeController both return the one VolumeController.
 */
package com.tellarel.controller;

import android.content.Context;

/** Hands out the panel's device controllers, one set per application. */
public class ControllerManager {

    /**
     * Replaced whenever a caller brings a different application context.
     */
    private static ControllerManager instance;

    private final Context context;
    private final BrightnessController brightnessController;
    private final RotationController rotationController;
    private final DoNotDisturbController doNotDisturbController;
    private final AirplaneModeController airplaneModeController;
    private final MobileDataController mobileDataController;
    private final WifiController wifiController;
    private final BluetoothController bluetoothController;
    private final FlashlightController flashlightController;
    private final AppLauncher appLauncher;
    private final VolumeController volumeController;

    /**
     * All ten controllers are built here at once, each from the application context.
     */
    private ControllerManager(Context context) {
        this.context = context;
        brightnessController = new BrightnessController(context);
        rotationController = new RotationController(context);
        doNotDisturbController = new DoNotDisturbController(context);
        airplaneModeController = new AirplaneModeController(context);
        mobileDataController = new MobileDataController(context);
        wifiController = new WifiController(context);
        bluetoothController = new BluetoothController(context);
        flashlightController = new FlashlightController(context);
        appLauncher = new AppLauncher(context);
        volumeController = new VolumeController(context);
    }

    public static synchronized ControllerManager getInstance(Context context) {
        // Compares by reference against the caller's application context, so a new application, as
        // in a test, gets a fresh set; synchronized, so two first calls at once do not build two
        // sets.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ControllerManager(context.getApplicationContext());
        }
        return instance;
    }

    public BrightnessController getBrightnessController() {
        return brightnessController;
    }

    public RotationController getRotationController() {
        return rotationController;
    }

    public DoNotDisturbController getDoNotDisturbController() {
        return doNotDisturbController;
    }

    public AirplaneModeController getAirplaneModeController() {
        return airplaneModeController;
    }

    public MobileDataController getMobileDataController() {
        return mobileDataController;
    }

    public WifiController getWifiController() {
        return wifiController;
    }

    public BluetoothController getBluetoothController() {
        return bluetoothController;
    }

    public FlashlightController getFlashlightController() {
        return flashlightController;
    }

    public AppLauncher getAppLauncher() {
        return appLauncher;
    }

    public VolumeController getVolumeController() {
        return volumeController;
    }

    /**
     * The same object that getVolumeController returns.
     */
    public VolumeController getSoundController() {
        return volumeController;
    }
}
