/*
 * Stand-in for Google Play services' ConnectionResult, written for this project, not the real
 * library. Only the SUCCESS code.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
