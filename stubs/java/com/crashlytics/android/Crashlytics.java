/*
 * Stand-in for Crashlytics' Crashlytics kit, written for this project, not the real library. It
 * records and sends nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
