package com.tellarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tellarel.screenrecording.view.RecordingFloatingTouchService;

/** Tap target of the recorder's "in here" notification: brings the floating recorder back. */
public class ShowIconActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only starts the service and closes, so the tap opens no screen of its own.
        startService(new Intent(this, RecordingFloatingTouchService.class));
        finish();
    }
}
