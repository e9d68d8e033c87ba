/*
 * Checks following a route from the bus info window: the follow button's colour and glyph, the
 * route line's colour and alpha, and the bus marker icons. It also checks that the follow survives
 * a map restart and that a second tap undoes it. Legacy graphics mode lets icon() read the
 * drawable name out of a marker bitmap's description. The second test follows a route before its
 * line is drawn and expects the line to appear in the favourite colour.
 */
package com.evdelix.buswise.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelix.buswise.R;
import com.evdelix.buswise.managers.FavouritesManager;
import com.evdelix.buswise.managers.MarkerManager;
import com.evdelix.toolkit.color.ColorHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Legacy graphics keep the name of the drawable a marker icon was drawn from. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FavouritesTest extends MapTestCase {

    /**
     * The icon is read reflectively from the marker and its bitmap; the pattern keeps the word
     * after drawable/, so a description naming drawable/marker_bus gives marker_bus.
     */
    private String icon(String vehicleId) {
        Marker marker = MarkerManager.storedBusMarkers.get(vehicleId).getMarker();
        Bitmap bitmap = getField(getField(marker, "icon"), "bitmap");
        return shadowOf(bitmap).getDescription().replaceAll(".*drawable/(\\w+).*", "$1");
    }

    /** The follow button: its tag colour and the glyph on it. */
    private void assertButton(int colour, int glyph) {
        // Child 0 carries the tag colour and child 1 the glyph.
        ViewGroup button = window.findViewById(R.id.tab_bus_follow_btn);
        assertEquals(activity.getResources().getColor(colour), ((TextView) button.getChildAt(0)).getCurrentTextColor());
        assertEquals(activity.getString(glyph), ((TextView) button.getChildAt(1)).getText().toString());
    }

    /** The route line: drawn in its colour, faded in to 70%, or set at full strength on a change. */
    private void assertLine(int colour, float alpha) {
        // The expected colour is the resource colour with the given alpha applied, so a line faded
        // in at 0.7 and one set at 1 give different values.
        int expected = ColorHelper.applyAlphaToColor(activity.getResources().getColor(colour), alpha);
        assertEquals(expected, polylines().get(0).getColor());
    }

    @Test
    public void favouritingARouteIsStoredShownAndKeptAfterARestart() {
        setDeviceLocation(CBD_LATITUDE, CBD_LONGITUDE);
        openMap();
        select("1102");
        assertButton(R.color.app_colour_gray, R.string.icon_cross);
        assertLine(R.color.map_color_normal, 0.7f);
        // 1101 is on the same route as the selected 1102, yet keeps the plain icon until the route
        // is followed.
        assertEquals("marker_bus", icon("1101"));

        window.findViewById(R.id.tab_bus_follow_btn).performClick();
        assertTrue(FavouritesManager.getInstance().isFollowingRoute("CTY"));
        assertButton(R.color.app_colour_red, R.string.icon_star);
        assertLine(R.color.map_color_favourited, 1f);
        assertEquals("marker_bus_fav", icon("1101"));
        // The selected bus gets the selected favourite icon; 5501 keeps the plain one.
        assertEquals("marker_bus_fav_selected", icon("1102"));
        assertEquals("marker_bus", icon("5501"));

        // After the restart nothing is selected, so both route buses show the plain favourite
        // icon.
        restartMap();
        assertEquals("marker_bus_fav", icon("1101"));
        assertEquals("marker_bus_fav", icon("1102"));
        assertEquals("marker_bus", icon("2201"));
        select("1101");
        assertButton(R.color.app_colour_red, R.string.icon_star);
        // The redrawn line fades in, so it is at 0.7 but already in the favourite colour.
        assertLine(R.color.map_color_favourited, 0.7f);

        // A second tap unfollows the route again.
        window.findViewById(R.id.tab_bus_follow_btn).performClick();
        assertFalse(FavouritesManager.getInstance().isFollowingRoute("CTY"));
        assertButton(R.color.app_colour_gray, R.string.icon_cross);
        // A change sets the line at full strength in the normal colour.
        assertLine(R.color.map_color_normal, 1f);
        assertEquals("marker_bus", icon("1102"));
    }

    @Test
    public void aRouteFollowedBeforeItsLineArrivesIsDrawnInTheFavouriteColour() {
        setDeviceLocation(CBD_LATITUDE, CBD_LONGITUDE);
        openMap();
        // The bus is tapped through the activity's marker listener and the window looked up here,
        // so the follow tap comes before any route line is drawn.
        GoogleMap.OnMarkerClickListener tap = getField(activity, "markerClickListener");
        tap.onMarkerClick(busMarkersOnMap().get("2201").getMarker());
        window = activity.findViewById(R.id.map_vehicle_info_view);
        window.findViewById(R.id.tab_bus_follow_btn).performClick();
        waitFor("the route line", () -> !polylines().isEmpty());
        // 500 ms lets the line finish fading in to 0.7.
        advanceClock(500);
        assertLine(R.color.map_color_favourited, 0.7f);
    }
}
