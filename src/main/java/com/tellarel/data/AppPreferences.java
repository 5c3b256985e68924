/*
 * Wraps the one SharedPreferences file control_center in typed getters and setters. Each put is a
 * one-key edit finished with apply(), so the new value is in memory at once and reaches disk
 * later. The static helpers fix the key names for premium and lock screen.
 */
package com.tellarel.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one settings store: every screen, the panel and its service read and write the same
 * SharedPreferences through this class.
 */
public class AppPreferences {

    /**
     * Shared by every caller until a different application context shows up.
     */
    private static AppPreferences instance;
    private final Context application;
    private final SharedPreferences preferences;

    private AppPreferences(Context application) {
        this.application = application;
        preferences = application.getSharedPreferences("control_center", Context.MODE_PRIVATE);
    }

    /** One instance per application (a new application, as in a test, gets its own). */
    public static synchronized AppPreferences getInstance(Context context) {
        // Compares by reference with the caller's application context and builds a new wrapper on
        // a mismatch.
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new AppPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply() returns before the disk write ends, while reads in this process already see the
        // new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static boolean isAdFree(Context context) {
        // Stays false until setPremium(context, true) has stored is_premium.
        return getInstance(context).getBoolean("is_premium", false);
    }

    public static void setLockScreen(Context context, boolean enabled) {
        getInstance(context).putBoolean("is_lock_screen", enabled);
    }

    public static void setPremium(Context context, boolean premium) {
        getInstance(context).putBoolean("is_premium", premium);
    }
}
