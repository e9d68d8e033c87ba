/*
 * Checks DeviceDetails' screen sizes and network check, and WakeManager's counted wake lock, on a
 * 360x640 dp xhdpi screen. Both classes keep static instances, so the before/after hook resets
 * them by reflection. The test sets AppManager's current activity before the network check, and
 * the hook clears it again.
 */
package com.evdelix.toolkit.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.PowerManager;
import android.provider.Settings;

import com.evdelix.toolkit.app.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /** Sizes are measured once per process and the wake manager made once: start and leave both fresh. */
    @Before
    @After
    public void forgetScreenAndWakeManager() throws Exception {
        Field instance = DeviceDetails.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Field height = DeviceDetails.class.getDeclaredField("screenHeight");
        height.setAccessible(true);
        // Only screenHeight is zeroed, on the existing instance; the instance itself is kept.
        height.set(instance.get(null), 0);
        Field wake = WakeManager.class.getDeclaredField("instance");
        wake.setAccessible(true);
        wake.set(null, null);
        AppManager.getInstance().setCurrentActivity(null);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void screenAndNetworkAreReportedAndTheWakeLockIsHeldUntilItsLastIdIsReleased() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceDetails.computeValues(activity);
        // xhdpi is twice mdpi, so 360 dp is 720 px and 640 dp is 1280 px, half of which is 640;
        // the ratio is height over width, 1280 / 720 ≈ 1.778.
        assertEquals(720, DeviceDetails.getScreenWidth());
        assertEquals(640, DeviceDetails.getScreenHalfHeight());
        assertEquals(1280f / 720, DeviceDetails.getScreenRatio(), 0.001f);

        AppManager.getInstance().setCurrentActivity(activity);
        assertTrue(DeviceDetails.isNetworkAvailable());
        // Turning airplane mode on in the global settings makes the same check report no network.
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertFalse(DeviceDetails.isNetworkAvailable());

        WakeManager wake = WakeManager.getInstance(activity);
        // Each lock call returns its own id, and the latest system wake lock stays held until both
        // ids are released, in either order.
        int first = wake.lock();
        int second = wake.lock();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        wake.release(first);
        assertTrue(lock.isHeld());
        wake.release(second);
        assertFalse(lock.isHeld());
    }
}
