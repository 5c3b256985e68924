package com.tellarel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Holds the receiver of the music players' broadcasts, which ControlCenterService registers. */
public class ReceiverHelper {

    static ControlCenterService service;

    private static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Relies on service being set, which ControlCenterService does just before
            // registering.
            service.onMusicChanged(intent);
        }
    };

    public static BroadcastReceiver getReceiver() {
        return receiver;
    }
}
