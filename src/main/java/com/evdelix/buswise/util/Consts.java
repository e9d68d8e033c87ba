/*
 * Build-wide switches, fixed at compile time because both are static final.
 */
package com.evdelix.buswise.util;

public class Consts {

    private static final String TAG = "Consts";

    public static final boolean STAGING = false;
    public static final boolean CRASH_REPORTING = false;
}
