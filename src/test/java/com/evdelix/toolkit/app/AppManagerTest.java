package com.evdelix.toolkit.app;

import static org.junit.Assert.assertEquals;

import com.evdelix.toolkit.app.AppManager.VersionOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Test
    public void versionsCompareByNumberPartsAndLongerCountsLater() {
        AppManager manager = AppManager.getInstance();
        // The app is 2.1.45
        assertEquals(VersionOrder.Later, manager.compareVersion("2.1.9"));
        assertEquals(VersionOrder.Equal, manager.compareVersion("2.1.45"));
        assertEquals(VersionOrder.Earlier, manager.compareVersion("2.2"));
        assertEquals(VersionOrder.Earlier, manager.compareVersion("10.0"));
        assertEquals(VersionOrder.Earlier, manager.compareVersions("2.1", "2.1.45"));
        assertEquals(VersionOrder.Later, manager.compareVersions("2.1.0", "2.1"));
        assertEquals(VersionOrder.Unknown, manager.compareVersion(null));
        assertEquals(VersionOrder.Unknown, manager.compareVersion(""));
        assertEquals(VersionOrder.Unknown, manager.compareVersions(null, "2.1"));
    }
}
