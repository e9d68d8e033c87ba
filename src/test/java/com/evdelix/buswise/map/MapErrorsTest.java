/*
 * Checks how the map shows server failures. A stopped server brings down the no-connection banner
 * but leaves the buses in place, and a fresh server hides the banner again. Maintenance empties
 * the map, shows the banner and a maintenance dialog in the activity's root view, and ending it
 * hides both. The banner helpers wait 400 ms for the slide to end and then read the banner's Y.
 */
package com.evdelix.buswise.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evdelix.buswise.R;
import com.evdelix.buswise.components.AlertBanner;
import com.evdelix.buswise.components.BWActionDialog;
import com.evdelix.buswise.stubs.server.ApiServer;

import org.junit.Test;

import java.util.TreeSet;

public class MapErrorsTest extends MapTestCase {

    @Test
    public void noConnectionShowsTheBannerAndKeepsTheBuses() {
        setDeviceLocation(CBD_LATITUDE, CBD_LONGITUDE);
        openMap();
        assertBannerHidden();
        TreeSet<String> shown = shownVehicles();

        server.stop();
        poll();
        assertBanner(R.string.error_no_connection);
        assertEquals(shown, shownVehicles());

        // A new server on the same PORT lets the next poll reach the app's address again.
        server = ApiServer.start(PORT, 0);
        poll();
        assertBannerHidden();
    }

    @Test
    public void maintenanceEmptiesTheMapAndShowsTheDialogUntilItEnds() {
        setDeviceLocation(CBD_LATITUDE, CBD_LONGITUDE);
        openMap();

        server.setMaintenance(true);
        poll();
        assertBanner(R.string.error_service_unavailable);
        assertTrue(busMarkersOnMap().isEmpty());
        assertTrue(mapMarkers().isEmpty());
        BWActionDialog dialog = getField(activity, "maintenanceDialog");
        assertTrue(dialog.isShowing());
        // The dialog is attached to the activity_map view rather than shown as a separate window.
        assertSame(activity.findViewById(R.id.activity_map), dialog.getParent());
        assertEquals(activity.getString(R.string.dialog_maintenance_text),
                ((TextView) dialog.findViewById(R.id.dialog_action_text)).getText().toString());

        server.setMaintenance(false);
        poll();
        assertFalse(dialog.isShowing());
        assertBannerHidden();
    }

    private AlertBanner banner() {
        return activity.findViewById(R.id.map_alert_banner);
    }

    /** The banner has slid down to the top edge with the text. */
    private void assertBanner(int text) {
        // 400 ms lets the slide-down finish before Y is read.
        advanceClock(400);
        assertEquals(0f, banner().getY(), 0f);
        TextView textView = getField(banner(), "textView");
        assertEquals(activity.getString(text), textView.getText().toString());
    }

    /** The banner has slid back above the top edge. */
    private void assertBannerHidden() {
        advanceClock(400);
        // A positive height keeps this from passing trivially, since with zero height a shown
        // banner at Y 0 would also equal minus its height.
        assertTrue(banner().getHeight() > 0);
        assertEquals(-banner().getHeight(), banner().getY(), 0f);
    }
}
