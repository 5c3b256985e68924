package com.tellarel.screenrecording.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.screenrecording.model.RecordingState;

/** The floating recorder button: a tap, the close control, and a drag that moves its window. */
public class FloatingMenuView extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(FloatingMenuView caller);

        void onCloseRequested(FloatingMenuView caller);
    }

    FloatingViewController controller;
    private OnItemClickListener listener;
    private RecordingState recordingState;
    private final int touchSlop;
    private float downX, downY;
    private boolean dragged;

    public FloatingMenuView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnClickListener(v -> listener.onItemClick(this));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setRecordingState(RecordingState state) {
        recordingState = state;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.findViewById(R.id.iv_close_container).setOnClickListener(v -> listener.onCloseRequested(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged || Math.abs(dx) + Math.abs(dy) > touchSlop) {
                    dragged = true;
                    controller.moveBy((int) dx, (int) dy);
                    downX += (int) dx;
                    downY += (int) dy;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) performClick();
        }
        return true;
    }
}
