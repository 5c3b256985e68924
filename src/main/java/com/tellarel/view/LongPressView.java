package com.tellarel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** Reports a finger held still for the long-press timeout. */
public class LongPressView extends View {

    public interface OnLongPressListener {
        void onLongPress(LongPressView v);
    }

    private OnLongPressListener listener;
    /**
     * Only posted while a listener was set at touch-down.
     */
    private final Runnable longPress = () -> listener.onLongPress(this);
    private float downY;

    public LongPressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLongPressListener(OnLongPressListener listener) {
        this.listener = listener;
    }

    /** Moving past the touch slop, lifting or cancelling drops the pending long press. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Only the y position is kept, so sideways movement never cancels the press.
            downY = event.getY();
            if (listener != null) postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
        } else if (action != MotionEvent.ACTION_MOVE || movedPastSlop(event)) {
            removeCallbacks(longPress);
        }
        // Returns true to keep receiving the rest of the gesture.
        return true;
    }

    /** Whether the finger is further than the touch slop from where it went down. */
    protected boolean movedPastSlop(MotionEvent event) {
        return Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
}
