package com.tellarel.wallpaper;

import android.app.Activity;
import android.content.Context;

public class WallpaperHelper {

    private static WallpaperHelper instance;

    public static WallpaperHelper getInstance(Context context) {
        if (instance == null) instance = new WallpaperHelper();
        return instance;
    }

    public void apply(Activity activity) {
    }

    public void requestScreenshot() {
    }
}
