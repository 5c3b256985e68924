/*
 * Creates the six fixed panel actions, each with its numeric code, name and icon, and keeps them
 * in static fields that other code reads. init must run before any field is read, and until then
 * every field is null. Each later call replaces all six with new instances.
 */
package com.tellarel.manager;

import android.content.Context;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.datamodel.Action;

/** The fixed panel actions, one shared instance per code, built when the application starts. */
public class ActionRegistry {

    public static Action action1010;
    public static Action action1000;
    public static Action action1001;
    public static Action action1028;
    public static Action action1021;
    public static Action action1032;

    public static void init(Context context) {
        // Context.getDrawable needs API 21 or later.
        action1010 = new Action(1010, "Flashlight", context.getDrawable(R.drawable.ic_action_flashlight), false, "");
        action1000 = new Action(1000, "Clock", context.getDrawable(R.drawable.ic_action_clock), false, "");
        action1001 = new Action(1001, "Calculator", context.getDrawable(R.drawable.ic_action_calculator), false, "");
        action1028 = new Action(1028, "Camera", context.getDrawable(R.drawable.ic_action_camera), false, "");
        action1021 = new Action(1021, "Screenshot", context.getDrawable(R.drawable.ic_action_screenshot), false, "");
        action1032 = new Action(1032, "Screen recording", context.getDrawable(R.drawable.ic_action_record), false, "");
    }
}
