package com.goodness;

import android.content.Context;

/** Stand-in for an analytics SDK's tracker: does nothing. */
public class Tracker {

    public static void start(Context context) {
    }
}
