/*
 * Shows the screen recorder's explanation layout; its button handler starts
 * RecordingFloatingTouchService and then closes the screen.
 */
package com.tellarel.screenrecording.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.screenrecording.view.RecordingFloatingTouchService;

/** Explains the screen recorder; its button starts the floating recorder. */
public class ScreenRecordingSetupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recording_setup);
    }

    /**
     * Public with a single View parameter, the form an android:onClick handler must take.
     */
    public void onStartRecorderClicked(View v) {
        startService(new Intent(this, RecordingFloatingTouchService.class));
        finish();
    }
}
