/*
 * Checks where the map camera opens: with a device location set it centres on that location at
 * zoom 15.01, and with none it centres on the fixed point given here at zoom 13.
 */
package com.evdelix.buswise.map;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Test;

public class MapOpeningTest extends MapTestCase {

    @Test
    public void opensOnTheUserNearTheCbd() {
        setDeviceLocation(CBD_LATITUDE, CBD_LONGITUDE);
        openMap();
        assertCamera(CBD_LATITUDE, CBD_LONGITUDE, 15.01f);
    }

    @Test
    public void opensOnTheCbdWithoutALocation() {
        openMap();
        assertCamera(-36.853265, 174.763368, 13f);
    }

    /**
     * Compares the target within 1e-9 degrees but the zoom exactly, so 15.01 must match as a
     * float.
     */
    private void assertCamera(double latitude, double longitude, float zoom) {
        CameraPosition camera = map().getCameraPosition();
        assertEquals(latitude, camera.target.latitude, 1e-9);
        assertEquals(longitude, camera.target.longitude, 1e-9);
        assertEquals(zoom, camera.zoom, 0f);
    }
}
