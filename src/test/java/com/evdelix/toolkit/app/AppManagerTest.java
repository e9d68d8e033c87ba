/*
 * Tests two parts of AppManager. It compares version strings part by part as numbers, both against
 * the app's own version and between two given strings. It also tracks which activity is current
 * across resume and pause, and tells the AppDelegate when the app enters the foreground and the
 * background. The manager is a shared singleton, so the lifecycle test resets its private counters
 * by reflection and clears the delegate in finally.
 */
package com.evdelix.toolkit.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evdelix.toolkit.activity.RoamActivity;
import com.evdelix.toolkit.app.AppManager.VersionOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Test
    public void versionsCompareByNumberPartsAndLongerCountsLater() {
        AppManager manager = AppManager.getInstance();
        // The app is 2.1.45
        assertEquals(VersionOrder.Later, manager.compareVersion("2.1.9"));
        assertEquals(VersionOrder.Equal, manager.compareVersion("2.1.45"));
        assertEquals(VersionOrder.Earlier, manager.compareVersion("2.2"));
        // 10 is greater than 2 in the first part, so the later parts are never reached.
        assertEquals(VersionOrder.Earlier, manager.compareVersion("10.0"));
        // compareVersions places the first string relative to the second; when one is a prefix of
        // the other, the longer is later, even 2.1.0 against 2.1.
        assertEquals(VersionOrder.Earlier, manager.compareVersions("2.1", "2.1.45"));
        assertEquals(VersionOrder.Later, manager.compareVersions("2.1.0", "2.1"));
        // A null or empty string on either side gives Unknown instead of an exception.
        assertEquals(VersionOrder.Unknown, manager.compareVersion(null));
        assertEquals(VersionOrder.Unknown, manager.compareVersion(""));
        assertEquals(VersionOrder.Unknown, manager.compareVersions(null, "2.1"));
    }

    @Test
    public void currentActivityFollowsResumeAndPauseAndTheDelegateHearsForegroundAndBackground() throws Exception {
        AppManager manager = AppManager.getInstance();
        // Fresh counts, as in a new process
        for (String name : new String[]{"activityStackCount", "isCheckingBackground", "hasForegrounded"}) {
            Field field = AppManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // The int counter needs a boxed 0 and the two flags a boxed false, hence the type
            // check.
            field.set(manager, field.getType() == int.class ? (Object) 0 : (Object) false);
        }
        List<String> heard = new ArrayList<>();
        manager.setAppDelegate(new AppDelegate() {
            @Override public void appDidEnterForeground() { heard.add("foreground"); }
            @Override public void appDidEnterBackground() { heard.add("background"); }
        });
        try {
            // setup runs create, start and resume, and this first resume makes the activity
            // current and is heard as foreground.
            ActivityController<RoamActivity> controller = Robolectric.buildActivity(RoamActivity.class).setup();
            assertSame(controller.get(), manager.getCurrentActivity());
            assertEquals(List.of("foreground"), heard);

            controller.pause();
            // The current activity clears at the pause itself, but background is only checked
            // after 300 ms of looper time have passed.
            assertNull(manager.getCurrentActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(List.of("foreground", "background"), heard);

            // Resuming after the background call is heard as foreground again.
            controller.resume();
            assertSame(controller.get(), manager.getCurrentActivity());
            assertEquals(List.of("foreground", "background", "foreground"), heard);
            controller.pause();
        } finally {
            // Clearing the delegate keeps later tests from adding to this list.
            manager.setAppDelegate(null);
        }
    }
}
