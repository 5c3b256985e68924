package com.tellarel.controller;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

/** The torch of the first camera; isOn is what the last successful setOn set. Without a camera it stays off. */
public class FlashlightController {

    private final Context context;
    /**
     * Never read back from the system, so a torch changed elsewhere is not reflected.
     */
    private boolean on;

    FlashlightController(Context context) {
        this.context = context;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] cameraIds = cameraManager.getCameraIdList();
            if (cameraIds.length == 0) return;
            cameraManager.setTorchMode(cameraIds[0], on);
            // Set only after setTorchMode returns. On CameraAccessException the old value stays.
            this.on = on;
        } catch (CameraAccessException e) {
        }
    }
}
