package com.tellarel.screenrecording.view;

import android.content.Context;

import com.tellarel.interfaces.control.ControlController;

public class FloatingViewController {

    public static class Params {
        public float scale;
    }

    public FloatingViewController(Context context, ControlController owner) {
    }

    public void attach(FloatingMenuView view, Params params) {
    }

    public void detach() {
    }
}
