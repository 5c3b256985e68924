package com.tellarel.activity;

import android.app.Activity;

public class MusicAppActivity extends Activity {
}
