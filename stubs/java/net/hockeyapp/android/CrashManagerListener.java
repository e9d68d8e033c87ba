/*
 * Stand-in for HockeySDK's CrashManagerListener, written for this project, not the real library.
 */
package net.hockeyapp.android;

public abstract class CrashManagerListener {

    public boolean shouldAutoUploadCrashes() {
        return false;
    }
}
