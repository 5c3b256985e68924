package com.tellarel.share;

import android.app.Activity;

public class ShareUtil {

    public static void shareApp(Activity activity) {
    }
}
