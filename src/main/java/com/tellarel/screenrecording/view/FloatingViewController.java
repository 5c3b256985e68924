/*
 * Places a FloatingMenuView into its own overlay window at the top-start corner and takes it out
 * again. attach scales the view, adds it and remembers it, and only that one view is tracked.
 * detach removes the view only if one is attached and then forgets it, so a second detach does
 * nothing.
 */
package com.tellarel.screenrecording.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.tellarel.helper.DeviceCheck;
import com.tellarel.interfaces.control.ControlController;

/** Shows the floating recorder as a small overlay window and removes it. */
public class FloatingViewController {

    public static class Params {
        /**
         * Applied to both axes of the view; 1 keeps its natural size.
         */
        public float scale;
    }

    private final WindowManager windowManager;
    /**
     * Sized to the content and drawn above other apps, using the application-overlay type from API
     * 26 and priority-phone before it. The window never takes focus, so keys still reach the app
     * beneath, and it is translucent.
     */
    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            DeviceCheck.isOreoOrLater() ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PRIORITY_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT);
    private FloatingMenuView view;

    public FloatingViewController(Context context, ControlController owner) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams.gravity = Gravity.TOP | Gravity.START;
    }

    public void attach(FloatingMenuView view, Params params) {
        view.setScale(params.scale);
        windowManager.addView(view, layoutParams);
        this.view = view;
    }

    public void detach() {
        if (view != null) {
            windowManager.removeView(view);
            view = null;
        }
    }
}
