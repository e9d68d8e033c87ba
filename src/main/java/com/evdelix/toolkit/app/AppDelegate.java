package com.evdelix.toolkit.app;

/**
 * Told by AppManager when the app as a whole comes to the front or goes to the background.
 */
public interface AppDelegate {

    void appDidEnterForeground();

    void appDidEnterBackground();
}
