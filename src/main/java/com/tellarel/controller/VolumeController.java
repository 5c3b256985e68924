package com.tellarel.controller;

import android.content.Context;

public class VolumeController {

    private final Context context;

    VolumeController(Context context) {
        this.context = context;
    }

    public int getVolume(int stream) {
        return 0;
    }

    public int getStreamVolume(int stream) {
        return getVolume(stream);
    }

    public int getMaxVolume(int stream) {
        return 1;
    }

    public void setVolume(int stream, int value) {
    }

    public void setMusicVolumeFromProgress(int progress) {
    }
}
