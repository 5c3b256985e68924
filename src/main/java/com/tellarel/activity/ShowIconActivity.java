package com.tellarel.activity;

import android.app.Activity;

public class ShowIconActivity extends Activity {
}
