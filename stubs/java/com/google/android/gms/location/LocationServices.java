/*
 * Stand-in for Google Play services' LocationServices, written for this project, not the real
 * library. FusedLocationApi.getLastLocation hands on to the platform LocationManager of the
 * client's context: the last known GPS location, else the network one, else the fused one, else
 * null. A Robolectric run sets where the device is through ShadowLocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager locationManager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.FUSED_PROVIDER);
            }
            return location;
        }
    };

    private LocationServices() {
    }
}
