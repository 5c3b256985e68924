package com.tellarel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LongPressView extends View {

    public interface OnLongPressListener {
        void onLongPress(LongPressView v);
    }

    public LongPressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLongPressListener(OnLongPressListener listener) {
    }
}
