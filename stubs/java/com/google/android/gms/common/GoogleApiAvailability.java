/*
 * Stand-in for Google Play services' GoogleApiAvailability, written for this project, not the real
 * library. The stand-in services are always present, so every check answers SUCCESS.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * No error ever occurs, so none can be resolved by the user.
     */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /**
     * Like the real one for a code it has no dialog for, this returns null.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
