/*
 * Builds a dialog holding one horizontal row of square colour swatches; tapping a swatch passes
 * its colour to the listener given to the constructor and then dismisses the dialog.
 */
package com.tellarel.view.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tellarel.helper.DeviceCheck;

/** A row of colour swatches; a tap hands the colour to the listener and closes the dialog. */
public class ColorPickerDialog extends Dialog {

    /**
     * Swatch colours as ARGB ints, in display order: the palette's children follow this array, so
     * child 1 reports 0xFFFF3B30.
     */
    private static final int[] COLORS = {0xFF2196F3, 0xFFFF3B30, 0xFF34C759, 0xFFFFCC00, 0xFFAF52DE, 0xFF8E8E93, 0xFF000000};

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        super(context);
        LinearLayout palette = new LinearLayout(context);
        // Each swatch is a 40 dp square, converted to pixels once and reused for every swatch.
        int size = DeviceCheck.dpToPx(context, 40);
        for (int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            // The lambda captures this iteration's colour, so each swatch reports its own value,
            // and the listener runs before the dialog closes.
            swatch.setOnClickListener(v -> {
                listener.onColorSelected(color);
                dismiss();
            });
            palette.addView(swatch, size, size);
        }
        setContentView(palette);
    }
}
