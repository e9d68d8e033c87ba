/*
 * Checks that applyAlphaToColor replaces the alpha byte with the given fraction of 255 and keeps
 * the RGB bytes, for 0, 1 and 0.7.
 */
package com.evdelix.toolkit.color;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorHelperTest {

    @Test
    public void alphaIsReplacedAndColourKept() {
        // 0.7 * 255 is 178.5, and 0xB3 is 179, so the fraction is rounded rather than truncated to
        // 0xB2.
        assertEquals(0xB3112233, ColorHelper.applyAlphaToColor(0xFF112233, 0.7f));
        assertEquals(0x00112233, ColorHelper.applyAlphaToColor(0xFF112233, 0f));
        assertEquals(0xFF112233, ColorHelper.applyAlphaToColor(0x40112233, 1f));
    }
}
