package com.tellarel.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.view.WindowManager;

import com.tellarel.SmartApplication;
import com.tellarel.data.AppPreferences;

import java.util.List;

/** Owns the control panel overlay (skeleton: the behaviour comes with issue 5). */
public class ControlCenterService extends Service {

    private final MusicInfo musicInfo = new MusicInfo();
    private final MediaController mediaController = new MediaController();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public int getPanelPosition() {
        return AppPreferences.getInstance(this).getInt("bar_position", 0);
    }

    public WindowManager getWindowManager() {
        return (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    public Bitmap getWallpaperBitmap() {
        return null;
    }

    public Bitmap getBlurredWallpaperBitmap() {
        return null;
    }

    public List getActions() {
        return ((SmartApplication) getApplication()).getActions();
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public static class MusicInfo {
        public String getTitle() { return null; }
        public CharSequence getArtist() { return ""; }
        public boolean isPlaying() { return false; }
    }

    public class MediaController {
        public void sendMediaKey(int keyCode) { }
    }
}
