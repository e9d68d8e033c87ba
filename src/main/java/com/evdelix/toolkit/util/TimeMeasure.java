/*
 * Logs wall-clock milliseconds since the last startTimer or printElapsedTime call and restarts the
 * count each time, so successive prints give lap times.
 */
package com.evdelix.toolkit.util;

import android.util.Log;

public class TimeMeasure {
    private static final String TAG = "TimeMeasure";
    private static long START = 0L;

    public static void startTimer() {
        START = System.currentTimeMillis();
    }

    public static void printElapsedTime() {
        long now = System.currentTimeMillis();
        Log.d(TAG, "Elapsed time: " + (now - START));
        START = now;
    }
}
