package com.tellarel.screenrecording.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.tellarel.screenrecording.model.RecordingState;

public class FloatingMenuView extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(FloatingMenuView caller);

        void onCloseRequested(FloatingMenuView caller);
    }

    public FloatingMenuView(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
    }

    public void setScale(float scale) {
    }

    public void setRecordingState(RecordingState state) {
    }
}
