package com.evdelix.buswise.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;
import android.os.ResultReceiver;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.evdelix.buswise.AppTestCase;
import com.evdelix.buswise.R;
import com.evdelix.buswise.activity.map.MapActivity;
import com.evdelix.buswise.activity.map.components.BusInfoWindow;
import com.evdelix.buswise.bus.BusProvider;
import com.evdelix.buswise.bus.events.AnimationUpdateReceived;
import com.evdelix.buswise.bus.events.VehiclesReceivedEvent;
import com.evdelix.buswise.managers.MarkerManager;
import com.evdelix.buswise.marker.BusMarker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/**
 * Opens the real map against the stand-in server and records the vehicle replies and animation
 * paths the app receives on its event bus.
 */
@Config(shadows = MapTestCase.KeyboardShadow.class)
public abstract class MapTestCase extends AppTestCase {

    /**
     * Robolectric's hideSoftInputFromWindow always answers true; a device answers whether a keyboard
     * was up to hide, which MapActivity.mapClicked relies on to tell a map tap from a keyboard dismissal.
     */
    @Implements(InputMethodManager.class)
    public static class KeyboardShadow extends ShadowInputMethodManager {
        @Implementation
        @Override
        protected boolean hideSoftInputFromWindow(IBinder windowToken, int flags, ResultReceiver resultReceiver) {
            boolean wasShown = isSoftInputVisible();
            super.hideSoftInputFromWindow(windowToken, flags, resultReceiver);
            return wasShown;
        }
    }

    protected MapActivity activity;
    private ActivityController<MapActivity> controller;
    protected BusInfoWindow window;
    protected final List<VehiclesReceivedEvent> replies = new ArrayList<>();
    protected final List<AnimationUpdateReceived> animations = new ArrayList<>();

    public class Recorder {
        @Subscribe
        public void vehicles(VehiclesReceivedEvent event) {
            replies.add(event);
        }

        @Subscribe
        public void animation(AnimationUpdateReceived event) {
            animations.add(event);
        }
    }

    private final Recorder recorder = new Recorder();

    @Before
    public void listen() {
        BusProvider.getInstance().register(recorder);
    }

    @After
    public void stopListening() {
        BusProvider.getInstance().unregister(recorder);
    }

    /** Starts the map and waits for the first full reply (600 ms after the camera settles) and the 304 after it. */
    protected void openMap() {
        controller = start(Robolectric.buildActivity(MapActivity.class));
        activity = controller.get();
        advance(1000);
        awaitReplies(2);
        advance(500);
    }

    /** Closes the map and drops the app's singletons, as a new process would, then opens the map again. */
    protected void restartMap() {
        controller.pause().stop().destroy();
        dropSingletons();
        replies.clear();
        openMap();
    }

    /** Moves the clock on in 100 ms steps, so that what one step posts with a delay runs in a later one. */
    protected static void advance(long millis) {
        for (long done = 0; done < millis; done += 100) {
            advanceClock(Math.min(100, millis - done));
        }
    }

    /** Runs the looper until the app has received this many vehicle replies in all. */
    protected void awaitReplies(int count) {
        waitFor(count + " vehicle replies", () -> replies.size() >= count);
    }

    /** Lets the 3 s poll fire and waits for its reply. */
    protected VehiclesReceivedEvent poll() {
        int count = replies.size() + 1;
        advance(3000);
        awaitReplies(count);
        return replies.get(count - 1);
    }

    /** Polls, three times at most, until the condition holds. */
    protected void pollUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 3 && !condition.getAsBoolean(); i++) {
            poll();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Taps the bus's marker, as the map would, and waits for its route line, description and next stop. */
    protected void select(String vehicleId) {
        GoogleMap.OnMarkerClickListener tap = getField(activity, "markerClickListener");
        tap.onMarkerClick(busMarkersOnMap().get(vehicleId).getMarker());
        window = activity.findViewById(R.id.map_vehicle_info_view);
        waitFor("the route line and the info window", () -> !polylines().isEmpty()
                && text(R.id.tab_bus_info_bus_description).length() > 0 && text(R.id.tab_bus_info_location).length() > 0);
        advanceClock(500);
    }

    protected List<Polyline> polylines() {
        return getField(map(), "polylines");
    }

    protected String text(int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    protected GoogleMap map() {
        return getField(activity, "mMap");
    }

    protected Map<String, BusMarker> busMarkersOnMap() {
        return getField(activity, "busMarkersOnMap");
    }

    protected List<Marker> mapMarkers() {
        return getField(map(), "markers");
    }

    /** Ids of the vehicles whose marker is on the map, visible and fully faded in. */
    protected TreeSet<String> shownVehicles() {
        TreeSet<String> ids = new TreeSet<>();
        for (Map.Entry<String, BusMarker> entry : MarkerManager.storedBusMarkers.entrySet()) {
            Marker marker = entry.getValue().getMarker();
            if (mapMarkers().contains(marker) && marker.isVisible() && marker.getAlpha() == 1f) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    protected static TreeSet<String> ids(String... ids) {
        return new TreeSet<>(List.of(ids));
    }

    protected static void assertPosition(double latitude, double longitude, Marker marker) {
        assertEquals(latitude, marker.getPosition().latitude, 1e-9);
        assertEquals(longitude, marker.getPosition().longitude, 1e-9);
    }
}
