/*
 * Checks that a bus moving two points ahead glides along its shape instead of jumping.
 * TrackRecorder is registered on the event bus before the server moves bus 3301. When the
 * AnimationUpdateReceived event arrives, it schedules Choreographer frame callbacks. These append
 * the marker's position and rotation to the shared track and turns lists on every frame. After the
 * marker reaches point 10, the test reads those lists to count in-between frames and find the
 * frame nearest point 9.
 */
package com.evdelix.buswise.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.view.Choreographer;

import com.evdelix.buswise.bus.BusProvider;
import com.evdelix.buswise.bus.events.AnimationUpdateReceived;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.squareup.otto.Subscribe;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BusMovementTest extends MapTestCase {

    /**
     * Points 8, 9 and 10 of shape 3, as latitude and longitude pairs.
     */
    private static final double[] POINT_8 = {-36.857023, 174.765084}, POINT_9 = {-36.858532, 174.764027},
            POINT_10 = {-36.860045, 174.762982};

    private Marker marker;
    private final List<LatLng> track = new ArrayList<>();
    private final List<Float> turns = new ArrayList<>();

    /**
     * distanceBetween writes the distance in metres into the first array element.
     */
    private static float metres(LatLng position, double[] point) {
        float[] result = new float[1];
        Location.distanceBetween(position.latitude, position.longitude, point[0], point[1], result);
        return result[0];
    }

    /** From the moment the path arrives, notes the marker on every animation frame until it is at point 10. */
    public class TrackRecorder implements Choreographer.FrameCallback {
        @Subscribe
        public void pathReceived(AnimationUpdateReceived event) {
            Choreographer.getInstance().postFrameCallback(this);
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            track.add(marker.getPosition());
            turns.add(marker.getRotation());
            // The callback keeps re-posting until the marker is within 1 cm of point 10 and faces
            // 198; the 4000-frame cap ends the recording if it never settles.
            if (track.size() < 4000 && (metres(marker.getPosition(), POINT_10) > 0.01 || marker.getRotation() != 198f)) {
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    }

    @Test
    public void aBusMovingAheadGlidesAlongItsShapeToItsNewPoint() {
        setDeviceLocation(CBD_LATITUDE, CBD_LONGITUDE);
        openMap();
        // The marker field must be set before the recorder runs, since doFrame reads it.
        marker = busMarkersOnMap().get("3301").getMarker();
        assertPosition(POINT_8[0], POINT_8[1], marker);
        TrackRecorder recorder = new TrackRecorder();
        // The recorder is registered before the bus moves, so the path event cannot arrive
        // unheard.
        BusProvider.getInstance().register(recorder);

        // Two points ahead on shape 3: the app asks for the path from index 8 to 10.
        server.advance("3301");
        // Both advances happen before one poll, so the reply puts the bus two points on, at index
        // 10.
        server.advance("3301");
        poll();
        // Requiring a recorded frame makes sure the recorder has started and the wait did not end
        // before any frame.
        waitFor("the marker to reach point 10", () -> !track.isEmpty() && metres(marker.getPosition(), POINT_10) < 0.01);
        BusProvider.getInstance().unregister(recorder);
        // The requested path holds points 8, 9 and 10.
        assertEquals(3, animations.get(0).shapes.get(0).points.size());

        // It glides (some hundred frames between the points), through point 9 still facing 209°, then turns to 198°.
        int between = 0, closestToPoint9 = 0;
        for (int i = 0; i < track.size(); i++) {
            // A frame counts as in between only when it is more than 5 m from all three points.
            if (metres(track.get(i), POINT_8) > 5 && metres(track.get(i), POINT_9) > 5 && metres(track.get(i), POINT_10) > 5) between++;
            // closestToPoint9 starts at frame 0 and moves to any frame nearer point 9.
            if (metres(track.get(i), POINT_9) < metres(track.get(closestToPoint9), POINT_9)) closestToPoint9 = i;
        }
        assertTrue(between + " frames between points", between > 100);
        assertTrue(metres(track.get(closestToPoint9), POINT_9) < 1);
        // The exact 209 at the frame nearest point 9 shows the turn to 198 comes after that point,
        // not before.
        assertEquals(209f, turns.get(closestToPoint9), 0f);
        assertPosition(POINT_10[0], POINT_10[1], marker);
        assertEquals(198f, marker.getRotation(), 0f);
        assertEquals(10, busMarkersOnMap().get("3301").getShapeIndex());
    }
}
