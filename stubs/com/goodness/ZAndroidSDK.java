package com.goodness;

import android.content.Context;

/** Stand-in for an analytics SDK: does nothing. */
public class ZAndroidSDK {

    public static void init(Context context) {
    }
}
