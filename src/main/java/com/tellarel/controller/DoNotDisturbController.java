/*
 * Reads Do Not Disturb and switches it through the notification manager's interruption filter,
 * moving only between all and priority.
 */
package com.tellarel.controller;

import android.app.NotificationManager;
import android.content.Context;

public class DoNotDisturbController {

    private final NotificationManager notificationManager;

    DoNotDisturbController(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** On when the interruption filter lets less than everything through. */
    public boolean isEnabled() {
        // INTERRUPTION_FILTER_ALL is 1 and the stricter filters are higher, so priority, alarms
        // and none count as on; UNKNOWN (0) counts as off.
        return notificationManager.getCurrentInterruptionFilter() > NotificationManager.INTERRUPTION_FILTER_ALL;
    }

    public void toggle() {
        // Turning it on always picks priority only, never none; setInterruptionFilter needs
        // notification policy access granted to the app.
        notificationManager.setInterruptionFilter(isEnabled()
                ? NotificationManager.INTERRUPTION_FILTER_ALL : NotificationManager.INTERRUPTION_FILTER_PRIORITY);
    }
}
