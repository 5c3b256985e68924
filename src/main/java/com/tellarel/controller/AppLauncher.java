/*
 * Starts another app either through the package's launch intent or through an explicit package and
 * class pair, each in a new task.
 */
package com.tellarel.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/** Starts other apps from the panel, which runs outside any activity task. */
public class AppLauncher {

    private final Context context;

    AppLauncher(Context context) {
        this.context = context;
    }

    public void launch(String packageName) {
        // The intent is null when the package is not installed or has no launcher activity, and
        // then nothing starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void launch(String packageName, String className) {
        // A null or empty class name falls back to the package's launch intent, so an action saved
        // without a class still opens.
        if (TextUtils.isEmpty(className)) {
            launch(packageName);
        } else {
            context.startActivity(new Intent().setClassName(packageName, className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
