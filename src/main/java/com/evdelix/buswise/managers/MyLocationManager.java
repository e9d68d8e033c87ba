/*
 * Wraps a GoogleApiClient with the location services API to supply the device's last known
 * position. setup builds the client once, and onStart and onStop connect and disconnect it. When a
 * connection succeeds, the callback posts a LocationReceivedEvent on the shared event bus.
 * getLastLatLng asks the fused location provider only while the client is connected.
 */
package com.evdelix.buswise.managers;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.evdelix.buswise.bus.BusProvider;
import com.evdelix.buswise.bus.events.LocationReceivedEvent;

public class MyLocationManager
{
    private static final String TAG = "LocationManager";

    private static MyLocationManager instance;
    private GoogleApiClient googleApiClient;
    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks()
    {
        @Override
        public void onConnected(Bundle bundle)
        {
            // notify any current listeners
            BusProvider.getInstance().post(new LocationReceivedEvent(getLastLatLng()));
        }

        @Override
        public void onConnectionSuspended(int i)
        {
            // do nothing at the moment
        }
    };

    public static MyLocationManager getInstance()
    {
        if (instance == null)
            instance = new MyLocationManager();

        return instance;
    }

    public void setup(Context context)
    {
        // Only the first Context is used; later calls keep the existing client.
        if (googleApiClient == null)
        {
            googleApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(connectionCallbacks).addApi(LocationServices.API).build();
        }
    }

    public void onStart()
    {
        // setup must have run first; otherwise googleApiClient is null here, in onStop and in
        // getLastLatLng.
        googleApiClient.connect();
    }

    public void onStop()
    {
        googleApiClient.disconnect();
    }

    public LatLng getLastLatLng()
    {
        // Stays null when the client is not connected or the provider has no last location, so the
        // event posted on connect can carry null.
        LatLng latLng = null;
        if (googleApiClient.isConnected())
        {
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (lastLocation != null)
                latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        }

        return latLng;
    }
}
