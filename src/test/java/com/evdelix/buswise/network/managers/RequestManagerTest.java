/*
 * Runs RequestManager against the test server and checks what it posts on the event bus: the
 * version check's update status, whether a vehicle search is a full refresh or changes only, and
 * the points of a shape. Every request goes through answer, which registers a listener, runs the
 * request, waits until an event arrives and then unregisters.
 */
package com.evdelix.buswise.network.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdelix.buswise.AppTestCase;
import com.evdelix.buswise.bus.BusProvider;
import com.evdelix.buswise.bus.events.ShapeReceivedEvent;
import com.evdelix.buswise.bus.events.VehiclesReceivedEvent;
import com.evdelix.buswise.bus.events.VersionResponseEvent;
import com.evdelix.buswise.bus.events.VersionResponseEvent.VersionUpdateStatus;
import com.squareup.otto.Subscribe;

import org.junit.Test;

public class RequestManagerTest extends AppTestCase {

    /**
     * Keeps the last of the three event types it hears in one field, so answer can wait for
     * whichever one the request posts.
     */
    public static class AnswerListener {
        public Object event;

        @Subscribe
        public void onVehicles(VehiclesReceivedEvent event) {
            this.event = event;
        }

        @Subscribe
        public void onShape(ShapeReceivedEvent event) {
            this.event = event;
        }

        @Subscribe
        public void onVersion(VersionResponseEvent event) {
            this.event = event;
        }
    }

    /** Makes the request and waits for the version, vehicles or shape that it posts. */
    @SuppressWarnings("unchecked")
    private <T> T answer(Runnable request) {
        AnswerListener listener = new AnswerListener();
        // The listener is registered before the request runs, so an event posted during run is
        // still heard.
        BusProvider.getInstance().register(listener);
        try {
            request.run();
            waitFor("the answer", () -> listener.event != null);
        } finally {
            // Unregistering in finally takes the listener off the shared bus even when the wait
            // fails.
            BusProvider.getInstance().unregister(listener);
        }
        // The unchecked cast relies on the caller naming the event type its request posts; a wrong
        // type fails with ClassCastException at the assignment.
        return (T) listener.event;
    }

    private VersionResponseEvent versionCheck(String min, String current, boolean maintenance) {
        // The server's minimum version, current version and maintenance flag are set before each
        // check.
        server.setVersion(min, current, maintenance);
        return answer(() -> RequestManager.getInstance().versionCheck());
    }

    @Test
    public void versionCheckGivesForcedOptionalMaintenanceOrNone() {
        // The app is 2.1.45
        VersionResponseEvent event = versionCheck("2.1.9", "2.1.9", false);
        // 2.1.45 is above 2.1.9 only if the parts compare as numbers (45 > 9); as text 2.1.45
        // would sort before 2.1.9.
        assertEquals(VersionUpdateStatus.NONE, event.versionUpdateStatus);
        assertEquals("2.1.9", event.version);
        // A 2.1.46 minimum is above 2.1.45, so the update is forced even with maintenance on.
        assertEquals(VersionUpdateStatus.FORCED, versionCheck("2.1.46", "2.2", true).versionUpdateStatus);
        event = versionCheck("2.1", "2.1.50", false);
        // 2.1.45 meets the 2.1 minimum but is behind 2.1.50, so the update is optional and names
        // 2.1.50.
        assertEquals(VersionUpdateStatus.OPTIONAL, event.versionUpdateStatus);
        assertEquals("2.1.50", event.version);
        // With maintenance on and no forced update, maintenance is reported whether the app is
        // behind the current version or on it.
        assertEquals(VersionUpdateStatus.MAINTENANCE, versionCheck("2.1", "2.1.50", true).versionUpdateStatus);
        assertEquals(VersionUpdateStatus.MAINTENANCE, versionCheck("2.1", "2.1.45", true).versionUpdateStatus);
    }

    @Test
    public void aSearchSinceATimeIsPostedAsChangesOnly() {
        VehiclesReceivedEvent all = answer(() -> RequestManager.getInstance().fuzzySearch("NX1"));
        assertTrue(all.refresh);
        // With no time given the search is a full refresh; with a since time of 1 it carries
        // changes only.
        VehiclesReceivedEvent changes = answer(() -> RequestManager.getInstance().fuzzySearch("NX1", 1L));
        assertFalse(changes.refresh);
    }

    @Test
    public void aRangedShapeIsNotKeptAsTheWholeShape() {
        // The range 0 to 4 gives five points, so both ends are included.
        ShapeReceivedEvent part = answer(() -> RequestManager.getInstance().getShapeForShapeId(1, 0, 4, false));
        assertEquals(5, part.shape.points.size());
        // Fetching the whole shape after the ranged one gives all 30 points, so the five-point
        // part was not kept as the shape.
        ShapeReceivedEvent whole = answer(() -> RequestManager.getInstance().getShapeForShapeId(1));
        assertEquals(30, whole.shape.points.size());
    }
}
