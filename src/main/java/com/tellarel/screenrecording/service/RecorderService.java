package com.tellarel.screenrecording.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RecorderService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
