/*
 * Checks two map buttons. The my-location button brings the camera back to the device location at
 * zoom 15.01. The logo starts an ACTION_VIEW intent for the transit maps site.
 */
package com.evdelix.buswise.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evdelix.buswise.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

public class MapButtonsTest extends MapTestCase {

    @Test
    public void myLocationButtonBringsTheCameraBackToTheUser() {
        setDeviceLocation(CBD_LATITUDE, CBD_LONGITUDE);
        openMap();
        // The camera is moved away first, so returning to the device location proves the button
        // moved it.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-36.9, 174.8), 12));

        activity.findViewById(R.id.map_my_location_button).performClick();
        CameraPosition camera = map().getCameraPosition();
        assertEquals(CBD_LATITUDE, camera.target.latitude, 1e-9);
        assertEquals(CBD_LONGITUDE, camera.target.longitude, 1e-9);
        // 15.01 is just past zoom 15, which ClustersTest treats as the level above which buses are
        // no longer clustered.
        assertEquals(15.01f, camera.zoom, 0f);
    }

    @Test
    public void logoOpensTheTransitMapsSite() {
        openMap();
        activity.findViewById(R.id.map_bus_wise_logo).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.transit-maps.example", site.getDataString());
    }
}
