package com.evdelix.buswise.network.managers;

import static org.junit.Assert.assertEquals;

import com.evdelix.buswise.AppTestCase;
import com.evdelix.buswise.bus.BusProvider;
import com.evdelix.buswise.bus.events.VersionResponseEvent;
import com.evdelix.buswise.bus.events.VersionResponseEvent.VersionUpdateStatus;
import com.squareup.otto.Subscribe;

import org.junit.Test;

public class RequestManagerTest extends AppTestCase {

    public static class VersionListener {
        public VersionResponseEvent event;

        @Subscribe
        public void onVersion(VersionResponseEvent event) {
            this.event = event;
        }
    }

    private VersionResponseEvent versionCheck(String min, String current, boolean maintenance) {
        server.setVersion(min, current, maintenance);
        VersionListener listener = new VersionListener();
        BusProvider.getInstance().register(listener);
        try {
            RequestManager.getInstance().versionCheck();
            waitFor("the version answer", () -> listener.event != null);
        } finally {
            BusProvider.getInstance().unregister(listener);
        }
        return listener.event;
    }

    @Test
    public void versionCheckGivesForcedOptionalMaintenanceOrNone() {
        // The app is 2.1.45
        VersionResponseEvent event = versionCheck("2.1.9", "2.1.9", false);
        assertEquals(VersionUpdateStatus.NONE, event.versionUpdateStatus);
        assertEquals("2.1.9", event.version);
        assertEquals(VersionUpdateStatus.FORCED, versionCheck("2.1.46", "2.2", true).versionUpdateStatus);
        event = versionCheck("2.1", "2.1.50", false);
        assertEquals(VersionUpdateStatus.OPTIONAL, event.versionUpdateStatus);
        assertEquals("2.1.50", event.version);
        assertEquals(VersionUpdateStatus.MAINTENANCE, versionCheck("2.1", "2.1.50", true).versionUpdateStatus);
        assertEquals(VersionUpdateStatus.MAINTENANCE, versionCheck("2.1", "2.1.45", true).versionUpdateStatus);
    }
}
