/*
 * Checks the accesses the panel depends on (overlay, write settings, notification policy, runtime
 * permissions) and opens the matching system settings screens. notifyActionsChanged ties these
 * checks to ControlCenterService and starts it only when the panel is enabled and both overlay and
 * write-settings access are held. Each request starts its screen in a new task, so a service
 * context can make it.
 */
package com.tellarel.helper;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.tellarel.activity.MainActivity;
import com.tellarel.data.AppPreferences;
import com.tellarel.service.ControlCenterService;

/** Permission and system-setting checks, and the requests that go with them. */
public class SettingsHelper {

    /** Tells the running panel service to reload the saved actions. */
    public static void notifyActionsChanged(Context context) {
        // Starting a running service delivers another start command, which reloads actions and
        // settings; with the panel disabled ("is_enable", on by default) or a permission missing,
        // nothing happens.
        if (AppPreferences.getInstance(context).getBoolean("is_enable", true)
                && MainActivity.hasOverlayPermission(context) && canWriteSettings(context)) {
            context.startService(new Intent(context, ControlCenterService.class));
        }
    }

    public static boolean canWriteSettings(Context context) {
        // Below API 23 this access comes with the install, so the result there is always true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public static void requestWriteSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasNotificationPolicyAccess(Context context) {
        // Below API 23 there is no Do Not Disturb access to grant, so true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted();
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** From a service there is no activity to ask in, so the app's settings page is opened. */
    public static void requestPermission(Context context, String permission) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Only the part after the last dot is shown: "android.permission.CAMERA" becomes "Allow
        // CAMERA".
        ToastHelper.showToast(context, "Allow " + permission.substring(permission.lastIndexOf('.') + 1), android.widget.Toast.LENGTH_LONG);
    }
}
