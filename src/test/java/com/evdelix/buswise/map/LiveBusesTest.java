package com.evdelix.buswise.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdelix.buswise.bus.events.VehiclesReceivedEvent;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

public class LiveBusesTest extends MapTestCase {

    @Test
    public void busesInRangeAreShownUpdatedFromDeltasAndRemovedOutOfService() {
        setDeviceLocation(CBD_LATITUDE, CBD_LONGITUDE);
        openMap();

        // 4402 is out of service, 2202 lies 3.2 km off and 2203 outside the 5 km request radius.
        assertTrue(replies.get(0).refresh);
        assertEquals(ids("1101", "1102", "2201", "3301", "4401", "5501", "5502"), shownVehicles());
        Marker marker1101 = busMarkersOnMap().get("1101").getMarker();
        assertPosition(-36.846025, 174.766346, marker1101);
        assertEquals(199f, marker1101.getRotation(), 0f);

        // The poll after the full reply sends If-Modified-Since: nothing changed, so a 304 keeps the markers.
        assertEquals(304, replies.get(1).apiResponse.code);
        assertEquals(304, poll().apiResponse.code);
        assertEquals(ids("1101", "1102", "2201", "3301", "4401", "5501", "5502"), shownVehicles());

        // Polls while the moved bus's glide runs may still be answered, so the poll after a change is sought, not counted.
        server.advance("1101");
        pollUntil("1101 to move", () -> busMarkersOnMap().get("1101").getShapeIndex() == 10);
        VehiclesReceivedEvent delta = replies.stream().filter(r -> r.activeVehicles != null && !r.refresh).findFirst().get();
        assertEquals("1101", delta.activeVehicles.get(0).id);
        assertEquals(1, delta.activeVehicles.size());
        assertEquals(-36.847114, busMarkersOnMap().get("1101").getVehicle().latitude, 1e-9);
        assertEquals(3, busMarkersOnMap().get("5501").getShapeIndex());

        server.setInService("1101", false);
        pollUntil("1101 to go", () -> !busMarkersOnMap().containsKey("1101"));
        assertTrue(replies.stream().anyMatch(r -> r.noServiceVehicles != null && r.noServiceVehicles.stream().anyMatch(v -> v.id.equals("1101"))));
        advanceClock(500);
        assertFalse(marker1101.isVisible());
        assertEquals(ids("1102", "2201", "3301", "4401", "5501", "5502"), shownVehicles());
    }
}
