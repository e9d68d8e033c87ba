/*
 * Checks that BitmapHelper decodes a drawable resource once and serves later loads from its cache.
 * It also checks that passing true to safeLoadBitmap yields a different object, that scaleBitmap
 * multiplies both sides, and that a bad resource id gives null.
 */
package com.evdelix.toolkit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.evdelix.buswise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapHelperTest {

    @Test
    public void aResourceBitmapIsDecodedOnceCachedScaledAndABadIdGivesNull() {
        BitmapHelper helper = BitmapHelper.getInstance();
        helper.setContext(RuntimeEnvironment.getApplication());
        // Emptying the cache first means the first load below really decodes, and nothing cached
        // by another test can leak in.
        helper.dumpCache();

        Bitmap marker = BitmapHelper.loadBitmap(R.drawable.marker_bus);
        assertEquals(48, marker.getWidth()); // the PNG is 48 x 96
        assertEquals(96, marker.getHeight());
        assertSame(marker, BitmapHelper.loadBitmap(R.drawable.marker_bus));
        assertSame(marker, BitmapHelper.safeLoadBitmap(R.drawable.marker_bus));
        assertNotSame(marker, BitmapHelper.safeLoadBitmap(R.drawable.marker_bus, true));

        // A factor of 0.5 turns 48 x 96 into 24 x 48.
        Bitmap half = BitmapHelper.scaleBitmap(marker, 0.5f);
        assertEquals(24, half.getWidth());
        assertEquals(48, half.getHeight());

        // Neither -1 nor 0 names a resource, and both must give null rather than throw.
        assertNull(BitmapHelper.loadBitmap(-1));
        assertNull(BitmapHelper.safeLoadBitmap(0));
    }
}
