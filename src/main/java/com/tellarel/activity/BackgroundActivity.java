package com.tellarel.activity;

import android.app.Activity;

public class BackgroundActivity extends Activity {
}
