package com.tellarel.helper;

/** Stand-in for the ad service's feature flags: none is active. */
public class FeatureStubs {

    public static void reset() {
    }

    /**
     * Always false; reset keeps no state, so it changes nothing.
     */
    public static boolean isActive() {
        return false;
    }
}
