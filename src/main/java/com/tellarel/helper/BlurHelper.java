package com.tellarel.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import jp.wasabeef.blurry.Blurry;

public class BlurHelper {

    /** Shows a blurred copy of the bitmap in the target; scale is the downsampling factor (0.25 = a quarter). */
    public static void blurImage(Context context, Bitmap bitmap, float scale, int radius, ImageView target) {
        // Sampling is 1/scale rounded, at least 1: 0.25 gives 4, and any scale of 1 or more gives
        // 1.
        Blurry.with(context).radius(radius).sampling(Math.max(1, Math.round(1 / scale))).from(bitmap).into(target);
    }
}
