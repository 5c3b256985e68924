package com.tellarel.activity;

import android.app.Activity;

/** Edits the panel's actions (issue 4). */
public class ControllCenterSettingActivity extends Activity {

    public int getLastActivePosition() {
        return 0;
    }

    public void onAddIconClick(int position) {
    }

    public void onActionsMoved() {
    }
}
