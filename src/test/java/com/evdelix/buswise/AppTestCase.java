package com.evdelix.buswise;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.evdelix.buswise.managers.FavouritesManager;
import com.evdelix.buswise.managers.MarkerManager;
import com.evdelix.buswise.managers.MyLocationManager;
import com.evdelix.buswise.managers.VehicleRequesterManager;
import com.evdelix.buswise.network.managers.RequestManager;
import com.evdelix.buswise.stubs.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the API stand-in server, started for each test with still
 * buses on a port of this machine that the base-URL setting points the app at. After each test the
 * activities are closed and the app's singletons dropped, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final double CBD_LATITUDE = -36.8485, CBD_LONGITUDE = 174.7633;

    /** Reserved by the build, which points the app at it (buswise.api.url) before any test runs. */
    protected static final int PORT = Integer.getInteger("buswise.test.port");

    protected ApiServer server;

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** A new server for each test, so each starts from the data file. */
    @Before
    public void startServer() {
        server = ApiServer.start(PORT, 0);
    }

    @After
    public void closeApp() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        dropSingletons();
        // BwApp sets the location client up again in the next test's process.
        setField(MyLocationManager.class, null, "instance", null);
        server.stop();
    }

    /** Stops polling and drops the app's shared state, as a restart of the process would. */
    protected static void dropSingletons() {
        VehicleRequesterManager.getInstance().stop();
        MarkerManager.clear();
        for (Class<?> singleton : new Class<?>[]{VehicleRequesterManager.class, FavouritesManager.class, RequestManager.class}) {
            setField(singleton, null, "instance", null);
        }
    }

    protected <T extends Activity> ActivityController<T> start(ActivityController<T> controller) {
        controllers.add(controller);
        return controller.setup();
    }

    protected static void setDeviceLocation(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Runs the main looper, with the real time that HTTP replies need, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Moves the main looper's clock on, running what falls due, such as the 3 s vehicle poll. */
    protected static void advanceClock(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    protected static <T> T getField(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void setField(Class<?> type, Object owner, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
