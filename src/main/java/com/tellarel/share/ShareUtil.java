/*
 * Opens the system share chooser with plain text holding the app's store link, built from the
 * package name.
 */
package com.tellarel.share;

import android.app.Activity;
import android.content.Intent;

public class ShareUtil {

    /** Shares the app's store link. */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // A null title gives the chooser its default title.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
