/*
 * Stand-in for HockeySDK's CrashManager, written for this project, not the real library. register
 * looks for no crash reports and sends nothing.
 */
package net.hockeyapp.android;

import android.content.Context;

public class CrashManager {

    private CrashManager() {
    }

    public static void register(Context context, String appIdentifier, CrashManagerListener listener) {
        // no crash reports are kept or sent
    }
}
