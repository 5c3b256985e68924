package com.tellarel.activity;

import android.app.Activity;

public class ScreenShotActivity extends Activity {
}
