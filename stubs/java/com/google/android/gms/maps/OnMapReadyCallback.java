/*
 * Stand-in for Google Maps Android API's OnMapReadyCallback, written for this project, not the
 * real library.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
