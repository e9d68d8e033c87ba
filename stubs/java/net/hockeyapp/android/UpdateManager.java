/*
 * Stand-in for HockeySDK's UpdateManager, written for this project, not the real library. register
 * checks for no updates and unregister has nothing to stop.
 */
package net.hockeyapp.android;

import android.app.Activity;

public class UpdateManager {

    private UpdateManager() {
    }

    public static void register(Activity activity, String appIdentifier) {
        // no update check is made
    }

    public static void unregister() {
        // no update check is running
    }
}
