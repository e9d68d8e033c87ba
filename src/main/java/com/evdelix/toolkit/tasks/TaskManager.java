/*
 * Routes Runnables onto one shared Handler, either at once, after a delay or at a wall-clock time.
 * It also runs work on a new background thread and posts that work's follow-up back to the same
 * Handler. The Handler comes from the no-argument constructor during class initialization, so it
 * binds to the Looper of whichever thread first touches TaskManager. Every post, cancel and async
 * callback goes through it.
 */
package com.evdelix.toolkit.tasks;

import android.os.Handler;

import java.util.Date;

public class TaskManager {
    private static final TaskManager instance = new TaskManager();
    private static final String TAG = "TaskManager";

    // Variables
    private Handler handler;

    // Constructor
    private TaskManager() {
        handler = new Handler();
    }

    public static void prepare() {

    }

    public static Handler getHandler() { return instance.handler; }
    public static void post(Runnable runnable) { instance.handler.post(runnable); }

    public static void postDelayed(long delay, Runnable action) {
        instance.handler.postDelayed(action, delay);
    }

    /**
     * The target time is in System.currentTimeMillis() units; a time already past gives a negative
     * wait, which is clamped to zero so the action posts at once (300 ms ago becomes 0).
     */
    public static void postAtTime(long time, Runnable action) {
        long wait = time - System.currentTimeMillis();
        instance.handler.postDelayed(action, wait < 0 ? 0 : wait);
    }

    public static void postAtDate(Date date, Runnable action) {
        long wait = date.getTime() - System.currentTimeMillis();
        instance.handler.postDelayed(action, wait < 0 ? 0 : wait);
    }

    /**
     * removeCallbacks drops every pending post of this exact Runnable instance, so callers must
     * keep the instance they posted in order to cancel it.
     */
    public static void cancel(Runnable runnable) { instance.handler.removeCallbacks(runnable); }

    public static void runAsync(Runnable action) {
        new TaskManager.RunnableTask(action, null).start();
    }

    public static void runAsync(Runnable action, Runnable postRun) {
        new TaskManager.RunnableTask(action, postRun).start();
    }

    // Helper class to run task async
    private static class RunnableTask extends Thread {
        private Runnable work, callback;

        public RunnableTask(Runnable work, Runnable callback) {
            this.work = work;
            this.callback = callback;
        }

        @Override
        public void run() {
            if(work != null) { work.run(); }
            // The callback is posted only after work returns on this background thread, so it runs
            // on the shared Handler's thread once the work is done.
            TaskManager.getHandler().post(callback);
        }
    }
}
