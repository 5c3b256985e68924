/*
 * Draws a vertical bar whose fill height shows the progress, and turns vertical drags on it into
 * progress. It extends LongPressView, keeping long-press reporting and reusing its slop test to
 * tell a drag from a press. The listener gets start, change and stop callbacks and is called
 * directly, so it must be set before any change or drag.
 */
package com.tellarel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A vertical slider: 0 at the bottom, max (android:max in the layout, 100 by default) at the top.
 * Once the finger has moved past the touch slop, the fill follows its height; a finger held still
 * changes nothing.
 */
public class VerticalSeekBar extends LongPressView {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    private final Paint paint = new Paint();
    private OnSeekBarChangeListener listener;
    private int progress;
    private final int max;
    private boolean dragging;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read from the android namespace of the layout attributes, so the view must be inflated
        // with an attribute set.
        max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /** Clamps to 0-max and reports only a change. */
    private void setProgress(int progress, boolean fromUser) {
        // With max 100, 130 becomes 100 and -5 becomes 0; a value equal to the current one returns
        // with no redraw and no callback.
        progress = Math.max(0, Math.min(max, progress));
        if (progress == this.progress) return;
        this.progress = progress;
        invalidate();
        listener.onProgressChanged(this, progress, fromUser);
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Lets the parent keep its long-press detection for the same events.
        super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            dragging = false;
        } else if (!dragging && action == MotionEvent.ACTION_MOVE && movedPastSlop(event)) {
            dragging = true;
            listener.onStartTrackingTouch(this);
        }
        if (!dragging) return true;
        if (action != MotionEvent.ACTION_CANCEL) {
            // Progress is the distance from the bottom as a share of the height: with height 400,
            // y 100 and max 100 it is round(100·300/400) = 75. A finger above or below the bar
            // clamps to max or 0.
            setProgress(Math.round(max * (getHeight() - event.getY()) / getHeight()), true);
        }
        // An up applies its last position before tracking stops; a cancel stops tracking without
        // moving the fill.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) listener.onStopTrackingTouch(this);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is drawn at about 20% alpha white and the fill at 60%.
        paint.setColor(0x33FFFFFF);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(0x99FFFFFF);
        // The fill grows from the bottom: at progress 75 of 100 on a 400-pixel bar its top is at
        // 400 − 400·75/100 = 100.
        canvas.drawRect(0, getHeight() - getHeight() * progress / max, getWidth(), getHeight(), paint);
    }
}
