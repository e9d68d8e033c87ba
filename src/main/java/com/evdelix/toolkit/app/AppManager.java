/*
 * Keeps app-wide state in one shared instance: the latest activity (held weakly) and its
 * application context, a count of living activities, and a count of visible activities that drives
 * foreground and background detection for an optional delegate. When the visible count reaches
 * zero, the background callback runs 200 ms later through TaskManager unless an increment cancels
 * it, so switching between activities fires neither callback. It also restarts the app, loads and
 * formats the package version, and compares dotted version strings.
 */
package com.evdelix.toolkit.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.evdelix.toolkit.object.SC;
import com.evdelix.toolkit.string.StringHelper;
import com.evdelix.toolkit.tasks.TaskManager;

import java.lang.ref.WeakReference;

public class AppManager {

    private static final String TAG = AppManager.class.getSimpleName();

    public static int BUILD = -1;
    public static String VERSION = null;

    public enum VersionOrder {
        Earlier,
        Equal,
        Later,
        Unknown
    }

    private static final AppManager instance = new AppManager();

    /**
     * Held weakly so a finished activity can be collected, after which getCurrentActivity returns
     * null.
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * Application context of the last non-null activity passed in. Passing null clears the
     * activity but keeps this value.
     */
    private Context context;

    /**
     * Visible count from incActivityCount and decActivityCount, separate from the living count
     * kept by activityCreated and activityDestroyed. Both stop at zero when decremented.
     */
    private int activityStackCount = 0;
    private int livingActivitys = 0;

    private boolean hasForegrounded = false;
    /**
     * True from the moment the visible count hits zero until the delayed background runnable runs.
     * While it is true, an increment skips the foreground callback.
     */
    private boolean isCheckingBackground = false;

    private AppDelegate appDelegate;

    private final Runnable backgroundRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "App backgrounded");
            hasForegrounded = false;
            isCheckingBackground = false;

            if (appDelegate != null) appDelegate.appDidEnterBackground();
        }
    };

    private AppManager() {
        // Nothing
    }

    public static synchronized AppManager getInstance() {
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        if (activity == null) {
            activityWeakReference = null;
        } else {
            activityWeakReference = new WeakReference<>(activity);
        }

        if (activity != null) context = activity.getApplicationContext();
    }

    /**
     * Gets the current activity, can be null.
     * @return The current activity
     */
    public Activity getCurrentActivity() {
        return activityWeakReference == null ? null : activityWeakReference.get();
    }

    public boolean isCurrentActivityOfClass(Class<? extends Activity> clazz) {
        Activity activity = getCurrentActivity();
        //noinspection RedundantIfStatement
        if (activity != null && activity.getClass() == clazz) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isCurrentActivity(Activity activity) {
        return (activity == getCurrentActivity());
    }

    /**
     * Ah that last context will do.
     * @return Current context or Previous context if your lucky
     */
    public Context getDirtyContext() {
        return getCurrentActivity();
    }

    /**
     * Gets a context from this application.
     * May be null, may not change.
     * @return Context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Tell AppManager when a new activity was created
     */
    public void activityCreated() {
        livingActivitys++;
    }

    /**
     * Tell AppManager when an activity was destroyed
     */
    public void activityDestroyed() {
        livingActivitys--;
        if (livingActivitys < 0) livingActivitys = 0;
    }

    public boolean someActivityExists() {
        return livingActivitys > 0;
    }

    public boolean anotherActivityExists() {
        return livingActivitys > 1;
    }

    public boolean didEnterForeground() {
        return didEnterForeground(true);
    }

    /**
     * Reads the foreground flag and clears it when reset is true, so with the default only the
     * first call after a foreground returns true.
     */
    public boolean didEnterForeground(boolean reset) {
        boolean temp = hasForegrounded;

        if (reset) {
            hasForegrounded = false;
        }

        return temp;
    }

    public void incActivityCount() {
        TaskManager.cancel(backgroundRunnable);

        // Activity A stops and B starts within 200 ms: the decrement to 0 sets the check flag and
        // posts the runnable. The increment then cancels it and, seeing the flag set, fires no
        // foreground callback.
        if (activityStackCount == 0 && !isCheckingBackground) {
            isCheckingBackground = false;
            Log.d(TAG, "App foregrounded");

            hasForegrounded = true;
            if (appDelegate != null) appDelegate.appDidEnterForeground();
        }

        activityStackCount++;
    }

    public void decActivityCount() {
        TaskManager.cancel(backgroundRunnable);
        activityStackCount--;
        if (activityStackCount < 0) activityStackCount = 0;

        if (activityStackCount == 0) {
            isCheckingBackground = true;
            TaskManager.postDelayed(200, backgroundRunnable);
        }
    }

    public boolean isAppForegounded() {
        return activityStackCount != 0;
    }

    /**
     * @param startingClass
     *         The class to set as the root new activity
     */
    public void killAndRestart(Class<?> startingClass) {
        // Needs context set earlier by setCurrentActivity. The alarm opens startingClass about 200
        // ms after scheduling, while System.exit ends this process at once. FLAG_CANCEL_CURRENT
        // replaces any earlier pending intent with the same request code.
        Intent mStartActivity = new Intent(context, startingClass);
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, mPendingIntent);
        System.exit(0);
    }

    public void loadPackageInfo(Context context) {
        // Loads only while either value is still unset. If the lookup throws, neither value is
        // set, so a later call tries again.
        if (VERSION == null || BUILD == -1) {
            try {
                PackageInfo appInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                VERSION = appInfo.versionName;
                BUILD = appInfo.versionCode;
            } catch (Exception e) {
                Log.e(TAG, "Error loading package info: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public String getVersionString() {
        // Joins version name and build, e.g. version 1.4 and build 27 give 1.4.27.
        return String.format("%s.%d", VERSION, BUILD);
    }

    public VersionOrder compareVersion(String version) {
        return compareVersions(getVersionString(), version);
    }

    public VersionOrder compareVersions(String ourVersion, String theirVersion) {
        VersionOrder order;

        // Unknown when StringHelper.isNull flags either side. Identical strings are Equal without
        // parsing.
        if (StringHelper.isNull(ourVersion) || StringHelper.isNull(theirVersion)) {
            order = VersionOrder.Unknown;
        } else if (ourVersion.equals(theirVersion)) {
            order = VersionOrder.Equal;
        } else {
            String[] ourDec = ourVersion.split("\\.");
            String[] theirDec = theirVersion.split("\\.");

            int count = Math.min(ourDec.length, theirDec.length);

            // Compares the shared leading parts as ints from SC.astInt, returning at the first
            // difference.
            for (int i = 0; i < count; i++) {
                int focus = SC.astInt(ourDec[i]);
                int check = SC.astInt(theirDec[i]);

                if (focus < check) {
                    return VersionOrder.Earlier;
                } else if (focus > check) {
                    return VersionOrder.Later;
                }
            }

            // When all shared parts match, the longer string wins, so 2.0 against 2.0.0 gives
            // Earlier.
            if (ourDec.length > theirDec.length) {
                order = VersionOrder.Later;
            } else if (ourDec.length < theirDec.length) {
                order = VersionOrder.Earlier;
            } else {
                order = VersionOrder.Equal;
            }
        }

        return order;
    }

    public void setAppDelegate(AppDelegate mAppDelegate) {
        this.appDelegate = mAppDelegate;
    }

    public AppDelegate getAppDelegate() {
        return this.appDelegate;
    }

}
