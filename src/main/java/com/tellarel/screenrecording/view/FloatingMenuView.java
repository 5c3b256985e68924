/*
 * A floating recorder button that sends a tap anywhere on it to the listener's onItemClick and a
 * tap on its close control to onCloseRequested. The listener is called directly, so it must be set
 * before the first tap.
 */
package com.tellarel.screenrecording.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.screenrecording.model.RecordingState;

/** The floating recorder button: a tap and the close control. */
public class FloatingMenuView extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(FloatingMenuView caller);

        void onCloseRequested(FloatingMenuView caller);
    }

    private OnItemClickListener listener;
    private RecordingState recordingState;

    public FloatingMenuView(Context context) {
        super(context);
        setOnClickListener(v -> listener.onItemClick(this));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setScale(float scale) {
        // Scales about the view's pivot, its centre by default, by the same amount on both axes.
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setRecordingState(RecordingState state) {
        recordingState = state;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Every child added must contain a view with id iv_close_container, because the close
        // click is wired on each child as it arrives.
        child.findViewById(R.id.iv_close_container).setOnClickListener(v -> listener.onCloseRequested(this));
    }
}
