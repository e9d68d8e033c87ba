/*
 * Tests the marker animation helpers on Robolectric. The angle helpers and RotationEvaluator turn
 * a heading the shorter way across north. animateMarkerAlong moves a marker to the next point,
 * with a duration tied to the distance, and then turns it to that point's bearing. A call with an
 * empty list must not hold up the next call, and idleFor moves the main looper in 16 ms slices so
 * frame callbacks run in order.
 */
package com.evdelix.buswise.marker.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.evdelix.buswise.model.Shape;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MarkerAnimationTest {

    @Test
    public void rotationTurnsTheShorterWayAcrossNorth() {
        // From 350 to 10 degrees is 20 clockwise or 340 anticlockwise, and from 0 to 270 is 90
        // anticlockwise.
        assertEquals(20, MarkerUtils.calculateClockWiseAngle(350, 10));
        assertEquals(340, MarkerUtils.calculateAntiClockWiseAngle(350, 10));
        assertEquals(90, MarkerUtils.calculateAntiClockWiseAngle(0, 270));
        MarkerUtils.RotationEvaluator evaluator = new MarkerUtils.RotationEvaluator();
        // Halfway from 350 to 10 lands on 360, which the modulo folds to 0; halfway back from 10
        // to 350 gives 0 directly.
        assertEquals(0f, evaluator.evaluate(0.5f, 350f, 10f) % 360, 0f);
        assertEquals(0f, evaluator.evaluate(0.5f, 10f, 350f), 0f);
        // Three quarters of the 20-degree turn from 10 towards 350 is 15 degrees, and 10 - 15 =
        // -5, which the evaluator gives as 355.
        assertEquals(355f, evaluator.evaluate(0.75f, 10f, 350f), 0f);
        assertEquals(10f, evaluator.evaluate(1f, 350f, 10f) % 360, 0f);
    }

    @Test
    public void markerMovesAtFiftyKmhThenTurnsInTimeForTheShorterWay() {
        LatLng start = new LatLng(-36.8485, 174.7633);
        Marker marker = new Marker(new MarkerOptions().position(start).rotation(350), new ArrayList<Marker>());
        Shape.Point next = new Shape.Point();
        next.latitude = start.latitude + 0.0009;
        next.longitude = start.longitude;
        next.bearing = 10;
        float[] metres = new float[1];
        Location.distanceBetween(start.latitude, start.longitude, next.latitude, next.longitude, metres);
        // 50 km/h is 72 ms a metre; about 100 m here
        long moveMs = (long) metres[0] * 72;
        // 0.0009 degrees of latitude is about 100 m, so at 72 ms a metre the move lasts a little
        // over 7 s; the bounds check this before the timings depend on it.
        assertTrue(moveMs > 7000 && moveMs < 7400);

        // Frames then wait for the clock, which idleFor moves on a frame at a time
        ShadowChoreographer.setPaused(true);
        MarkerAnimation.animateMarkerAlong(marker, Collections.singletonList(next));
        // Stopping 150 ms short of the move's end, the marker must lie between the two points and
        // still face 350, because the turn only comes after the move.
        idleFor(moveMs - 150);
        double lat = marker.getPosition().latitude;
        assertTrue("still on the way: " + lat, lat > start.latitude && lat < next.latitude);
        assertEquals(350f, marker.getRotation(), 0f);
        // The 20-degree turn takes 20/360 of a second; the 340-degree one would take 944 ms
        idleFor(150 + 120);
        assertEquals(next.getLatLng(), marker.getPosition());
        assertEquals(10f, marker.getRotation(), 0f);
    }

    @Test
    public void aMovementAfterAnEmptyOneStillRuns() {
        Marker marker = new Marker(new MarkerOptions().position(new LatLng(-36.8485, 174.7633)), new ArrayList<Marker>());
        Shape.Point next = new Shape.Point();
        next.latitude = -36.8480;
        next.longitude = 174.7633;
        // The empty list moves nothing. The next point is about 56 m away, roughly 4 s at the same
        // speed, so 5 s is enough for it to arrive.
        MarkerAnimation.animateMarkerAlong(marker, Collections.<Shape.Point>emptyList());
        MarkerAnimation.animateMarkerAlong(marker, Collections.singletonList(next));
        idleFor(5000);
        assertEquals(next.getLatLng(), marker.getPosition());
    }

    /**
     * Idles in 16 ms slices, about one frame each, and makes the last slice shorter so the total
     * equals millis exactly.
     */
    private static void idleFor(long millis) {
        for (long step = 16; millis > 0; millis -= step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, millis)));
        }
    }
}
