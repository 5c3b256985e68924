/*
 * Shows the system screen-capture consent prompt as soon as it is created. When the user agrees,
 * it passes the result code and data to RecorderService as the extras "code" and "data" that the
 * service reads.
 */
package com.tellarel.screenrecording.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.tellarel.screenrecording.service.RecorderService;

/** Asks for screen-capture consent; on consent it starts RecorderService with the result. */
public class ScreenRecordRequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(((MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent(), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A refusal starts nothing; the request code is not checked, since only one request is
        // ever made.
        if (resultCode == RESULT_OK)
            startService(new Intent(this, RecorderService.class).putExtra("code", resultCode).putExtra("data", data));
        // Finishes on any answer, so the activity does not stay open after the prompt.
        finish();
    }
}
