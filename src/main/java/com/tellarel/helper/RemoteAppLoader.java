package com.tellarel.helper;

import android.app.Activity;

import com.tellarel.dialog.AppListListener;

/** Stand-in for the promoted-app feed: there is no ad server here, so no app is ever delivered. */
public class RemoteAppLoader {

    /**
     * The listener is never called, so it receives no list at all.
     */
    public static void loadApps(Activity activity, AppListListener listener) {
    }
}
