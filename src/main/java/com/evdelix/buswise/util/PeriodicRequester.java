/*
 * Runs an action on an Android Handler at a fixed interval. start posts updateRunnable after an
 * initial delay, and each tick posts the action and reposts itself timeInterval milliseconds
 * later. updateRunnable reads the interval and action on every tick, so set both before starting.
 * restart calls stop first so that the loops do not stack.
 */
package com.evdelix.buswise.util;

import android.os.Handler;

public class PeriodicRequester {

    private static final String TAG = "PeriodicRequestor";

    private int timeInterval;
    private Runnable actionRunnable;
    private Handler handler = new Handler();

    public PeriodicRequester setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
        return this;
    }

    public PeriodicRequester setAction(Runnable action) {
        this.actionRunnable = action;
        return this;
    }

    public PeriodicRequester setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            handler.post(actionRunnable);
            handler.postDelayed(this, timeInterval);
        }
    };

    public PeriodicRequester() {

    }

    public void restart() {
        stop();
        start();
    }

    public void restart(int initialTimeDelay) {
        stop();
        start(initialTimeDelay);
    }

    public PeriodicRequester start() {
        return start(0);
    }

    /**
     * Calling start twice without stop schedules two interleaved loops.
     */
    public PeriodicRequester start(int initialTimeDelay) {
        handler.postDelayed(updateRunnable, initialTimeDelay);
        return this;
    }

    public void stop() {
        if (updateRunnable != null) {
            handler.removeCallbacks(updateRunnable);
        }
        if (actionRunnable != null) {
            handler.removeCallbacks(actionRunnable);
        }
    }
}
