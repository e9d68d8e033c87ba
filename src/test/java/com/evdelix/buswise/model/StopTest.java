/*
 * Checks Stop.getTimeMessage for arrival and departure times set relative to the current clock. A
 * future arrival reads Due with the time left, and a past one reads Arrived. A departure reads
 * Departing with the time left, or now once it is due.
 */
package com.evdelix.buswise.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StopTest {

    private static final long SECOND = 1000, MINUTE = 60 * SECOND, HOUR = 60 * MINUTE;

    /**
     * A null offset leaves that time unset; each stop is built from the clock just before its
     * message is read.
     */
    private static String message(Long arrivalFromNow, Long departureFromNow) {
        Stop stop = new Stop();
        long now = System.currentTimeMillis();
        if (arrivalFromNow != null) stop.arrival = new Date(now + arrivalFromNow);
        if (departureFromNow != null) stop.departure = new Date(now + departureFromNow);
        return stop.getTimeMessage();
    }

    @Test
    public void timeMessageSaysDueArrivedOrDepartingWithTheTimeLeft() {
        // Ten and a half minutes reads as 10 mins, so the part-minute is dropped.
        assertEquals("Due\nin 10 mins", message(10 * MINUTE + 30 * SECOND, null));
        assertEquals("Arrived", message(-10 * MINUTE, null));
        assertEquals("Departing\nin 10 mins", message(null, 10 * MINUTE + 30 * SECOND));
        // A past departure and one exactly at now both read Departing now.
        assertEquals("Departing\nnow", message(null, -10 * MINUTE));
        assertEquals("Departing\nnow", message(null, 0L));
        assertEquals("Due\nin 2 hours", message(2 * HOUR + 30 * MINUTE, null));
        String secs = message(30 * SECOND, null);
        // By the time the message is built, 30 seconds ahead may already read 29, so either count
        // passes.
        assertTrue(secs, secs.matches("Due\nin (29|30) secs"));
        // With both times set, the future arrival is reported and the past departure is ignored.
        assertEquals("Due\nin 10 mins", message(10 * MINUTE + 30 * SECOND, -5 * MINUTE));
        assertEquals("", message(null, null));
    }
}
