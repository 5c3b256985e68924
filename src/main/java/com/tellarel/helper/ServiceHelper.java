package com.tellarel.helper;

/** Stand-in for the ad service's background service glue: never enabled. */
public class ServiceHelper {

    /**
     * Starts false like any static boolean; only destroy writes it in this class.
     */
    public static boolean enabled;

    public static boolean isServiceEnabled() {
        return enabled;
    }

    public static void destroy() {
        enabled = false;
    }
}
