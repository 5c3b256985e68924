package com.tellarel.dialog;

import com.tellarel.activity.MainActivity;

/**
 * Stand-in for the promoted-app feed's callback object. The feed stand-in (RemoteAppLoader)
 * delivers no app, so nothing reaches the main screen's card.
 */
public class AppListListener {

    /**
     * Keeps no reference to the activity.
     */
    public AppListListener(MainActivity activity) {
    }
}
