/*
 * Checks the bus info window and route line shown on selecting a bus. Selecting 1102 fills the
 * window, draws its shape and narrows the map to its route's buses. A map tap or back press hides
 * all of it and brings the other buses back. The show-route button must fit the route in the
 * camera at the closest zoom that holds it, which the test checks with its own Web Mercator
 * helpers x and y.
 */
package com.evdelix.buswise.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evdelix.buswise.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.List;

public class BusSelectionTest extends MapTestCase {

    /**
     * The window's parent height is also the Y the window rests at when hidden.
     */
    private float screenHeight() {
        return ((View) window.getParent()).getHeight();
    }

    @Test
    public void selectingABusShowsItsInfoAndRouteAndDeselectingHidesThem() {
        setDeviceLocation(CBD_LATITUDE, CBD_LONGITUDE);
        openMap();
        select("1102");

        assertTrue(window.showing());
        // A Y above the screen height means the window has slid into view.
        assertTrue(window.getY() < screenHeight());
        assertEquals("BUS CTY", text(R.id.tab_bus_info_bus_no));
        assertEquals("City Link: Wynyard Quarter to Karangahape Rd via Queen St", text(R.id.tab_bus_info_bus_description));
        assertEquals("Next Stop", text(R.id.tab_bus_info_stop_state));
        assertEquals("105 / Aotea Square", text(R.id.tab_bus_info_location));
        // The seconds vary with the clock, so only the shape of the text is matched.
        assertTrue(text(R.id.tab_bus_info_time_away), text(R.id.tab_bus_info_time_away).matches("Due\nin \\d+ secs"));
        // Shape 1 runs from Wynyard Quarter to Ponsonby Rd in 30 points.
        List<LatLng> line = polylines().get(0).getPoints();
        assertEquals(30, line.size());
        assertEquals(new LatLng(-36.842, 174.757), line.get(0));
        assertEquals(new LatLng(-36.8566, 174.7487), line.get(29));
        // Only the other CTY bus stays in sight.
        assertEquals(ids("1101", "1102"), shownVehicles());

        // The activity's own map click listener is read reflectively and called as if the map were
        // tapped.
        GoogleMap.OnMapClickListener mapTap = getField(activity, "mapClickListener");
        // One more reply than seen so far is awaited: the request made after deselecting.
        int count = replies.size() + 1;
        mapTap.onMapClick(new LatLng(-36.85, 174.76));
        assertFalse(window.showing());
        // 500 ms lets the slide-out finish before its Y is read.
        advanceClock(500);
        assertEquals(screenHeight(), window.getY(), 0f);
        assertTrue(polylines().isEmpty());
        assertNull(getField(activity, "displayedRoute"));
        awaitReplies(count);
        advanceClock(500);
        assertTrue(shownVehicles().containsAll(ids("2201", "3301", "4401")));

        select("1101");
        assertTrue(window.showing());
        // Back closes the window first; the activity is checked below not to be finishing.
        activity.onBackPressed();
        assertFalse(window.showing());
        assertTrue(polylines().isEmpty());
        assertNull(getField(activity, "displayedRoute"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void showRouteFitsTheRouteInTheCamera() {
        setDeviceLocation(CBD_LATITUDE, CBD_LONGITUDE);
        openMap();
        select("2201");
        List<LatLng> route = polylines().get(0).getPoints();
        CameraPosition before = map().getCameraPosition();

        window.findViewById(R.id.tab_bus_show_route).performClick();

        CameraPosition camera = map().getCameraPosition();
        assertNotEquals(before, camera);
        View mapView = activity.getFragmentManager().findFragmentById(R.id.map).getView();
        // The world width in pixels at this zoom; at zoom 14 it is 256 × 16384 = 4,194,304 px, and
        // the half extents are in world units.
        double worldPx = 256 * Math.pow(2, camera.zoom);
        double halfWidth = mapView.getWidth() / 2.0 / worldPx, halfHeight = mapView.getHeight() / 2.0 / worldPx;
        boolean overflowsOneLevelCloser = false;
        for (LatLng point : route) {
            double dx = Math.abs(x(point) - x(camera.target)), dy = Math.abs(y(point) - y(camera.target));
            assertTrue(point + " in view", dx <= halfWidth && dy <= halfHeight);
            // One level closer halves the visible extent, so a point beyond half the current
            // extent shows that the chosen zoom is the closest that still fits the route.
            overflowsOneLevelCloser |= dx > halfWidth / 2 || dy > halfHeight / 2;
        }
        assertTrue(overflowsOneLevelCloser);
    }

    private static double x(LatLng point) {
        // Longitude mapped to 0..1; 174.76 gives 174.76/360 + 0.5 ≈ 0.9854.
        return point.longitude / 360 + 0.5;
    }

    private static double y(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        // Mercator y in 0..1: latitude 0 gives log(1) = 0, so 0.5; southern latitudes have a
        // negative sine and give values above 0.5.
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
