/*
 * Stand-in for Google Maps Android API's UiSettings, written for this project, not the real
 * library. The stand-in map draws no controls, so the setting changes nothing.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        // no button is drawn
    }
}
