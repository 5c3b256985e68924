package com.tellarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The launcher: opens the main screen (and is started again to reload after a language change). */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing keeps Back on the main screen from returning to this empty activity.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
