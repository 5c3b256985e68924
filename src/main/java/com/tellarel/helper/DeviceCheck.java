/*
 * Answers small questions about the device and platform (API level, screen size class, capture
 * support) and performs two device actions: looking up an app's icon and opening the camera. Every
 * method is static and keeps no state, so any context, a service included, can call them.
 */
package com.tellarel.helper;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.MediaStore;

/** Device facts and small device actions. */
public class DeviceCheck {

    /**
     * With a non-empty class name the icon of that activity is returned, otherwise the app's own
     * icon; an unknown package or activity yields the system's default activity icon instead of an
     * exception.
     */
    public static Drawable getAppIcon(Context context, String packageName, String className) {
        PackageManager pm = context.getPackageManager();
        try {
            if (className != null && !className.isEmpty()) {
                return pm.getActivityIcon(new ComponentName(packageName, className));
            }
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }

    /** Whether the screen can be captured (MediaProjection, API 21 on). */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Returns the platform default; the context is not used, and the same holds for the bold
     * variant.
     */
    public static Typeface getRegularTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    public static Typeface getBoldTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Same answer as isOreoOrLater: API 26 and up.
     */
    public static boolean isOreoOrNewer() {
        return isOreoOrLater();
    }

    public static void openCamera(Context context) {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        // The context may be a service or the application, and starting an activity from those
        // needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles the still-camera action, so a short toast is shown instead of a
            // crash.
            ToastHelper.showToast(context, "No camera app", android.widget.Toast.LENGTH_SHORT);
        }
    }

    public static boolean isTablet(Context context) {
        // True for the large and xlarge screen size classes.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: at density 2.75, 16 dp gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
