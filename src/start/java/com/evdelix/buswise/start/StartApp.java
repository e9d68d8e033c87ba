/*
 * Grants location permission and feeds one GPS fix, builds the launcher activity from the
 * package's launch intent, and polls until it starts another activity. That activity is then built
 * from the very intent the launcher sent. It runs for a fixed time while its vehicle and marker
 * collections are read by reflection each second, and is then drawn and torn down. run paces the
 * main looper, field reads private state by name, and screenshot renders the decor view into a
 * file.
 */
package com.evdelix.buswise.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evdelix.buswise.R;
import com.evdelix.buswise.model.Vehicle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Starts BusWise as a phone would, with Robolectric as the Android host: BwApp, then the
 * manifest's launcher activity, which checks the version with the API server and opens the map
 * itself. The main looper runs with real time, so the app's own polling, replies and animations
 * happen. Each screen is drawn into a PNG under target/. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Twenty seconds in 1000 ms steps, so twenty status lines.
     */
    private static final long MAP_RUN_MS = 20000;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Started " + app.getClass().getName() + ", API server " + System.getProperty("buswise.api.url"));

        // The phone's location, near Auckland's CBD, with permission granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-36.8485);
        location.setLongitude(174.7633);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launch intent, not from a name here; asSubclass
        // throws ClassCastException if it is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(launcher, launch).setup();
        System.out.println("Started " + launcher.getSimpleName());

        Intent next = null;
        // Checks every 50 ms, up to 10 s of real time, so at most 200 checks.
        for (long waited = 0; next == null && waited < 10000; waited += 50) {
            run(50);
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        // The splash is captured whether or not it moved on, so a stuck start still leaves
        // splash.png.
        screenshot(splash.get(), "splash");
        TextView dialogText = splash.get().findViewById(R.id.dialog_action_text);
        // With no started activity the run ends here without failing, and no map.png is written.
        if (next == null) {
            System.out.println("Splash stayed up, showing: " + (dialogText.isShown() ? dialogText.getText() : "nothing"));
            return;
        }
        System.out.println("Splash opened " + next.getComponent().getShortClassName());
        // Torn down first, so only one activity is live during the map run.
        splash.pause().stop().destroy();

        Class<? extends Activity> mapClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Built from the exact intent the splash sent, so its extras reach the map activity.
        ActivityController<? extends Activity> map = Robolectric.buildActivity(mapClass, next).setup();
        System.out.println("Started " + mapClass.getSimpleName());
        for (long ran = 0; ran < MAP_RUN_MS; ran += 1000) {
            run(1000);
            // The fields are found by name at run time, so renaming them in the map activity
            // throws NoSuchFieldException here; the label (ran + 1000) / 1000 runs from 1 to 20.
            System.out.println(String.format("%2d s: %d vehicles, %d bus markers, %d cluster markers", (ran + 1000) / 1000,
                    ((Map<?, ?>) field(map.get(), "activeVehicles")).size(),
                    ((Map<?, ?>) field(map.get(), "busMarkersOnMap")).size(),
                    ((List<?>) field(map.get(), "clusterMarkersOnMap")).size()));
        }
        for (Object vehicle : ((Map<?, ?>) field(map.get(), "activeVehicles")).values()) {
            Vehicle v = (Vehicle) vehicle;
            System.out.println("  bus " + v.routeName + " (" + v.id + ") at " + v.latitude + ", " + v.longitude + ", " + Math.round(v.distance) + " m away");
        }
        screenshot(map.get(), "map");
        map.pause().stop().destroy();
    }

    /** Runs the main looper for the given time, in real time. */
    private static void run(long millis) throws InterruptedException {
        // millis is rounded up to whole 25 ms slices, so 60 gives three. Sleeping gives network
        // threads real time to deliver replies, and idleFor moves the looper clock on by the same
        // amount so that posted work falls due.
        for (long ran = 0; ran < millis; ran += 25) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the runtime class itself, not inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view with zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws FileNotFoundException.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + name + ": " + file.getAbsolutePath());
    }
}
