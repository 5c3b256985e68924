package com.tellarel.screenrecording.activity;

import android.app.Activity;

public class ScreenRecordingSetupActivity extends Activity {
}
