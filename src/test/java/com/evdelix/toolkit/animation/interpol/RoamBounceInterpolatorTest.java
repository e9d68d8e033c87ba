/*
 * Samples RoamBounceInterpolator's curve. It rises through 0.5 at t = 0.125 to 1 at t = 0.25, then
 * swings once above and once below 1 before settling at 1. The constructor argument sets the
 * height of the swing: the default peaks at 1.8, and 0.5 peaks at 1.5.
 */
package com.evdelix.toolkit.animation.interpol;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoamBounceInterpolatorTest {

    @Test
    public void risesToOneInTheFirstQuarterThenSwingsOnceAroundOne() {
        RoamBounceInterpolator bounce = new RoamBounceInterpolator();
        assertEquals(0f, bounce.getInterpolation(0f), 1e-5f);
        assertEquals(0.5f, bounce.getInterpolation(0.125f), 1e-5f);
        assertEquals(1f, bounce.getInterpolation(0.25f), 1e-5f);
        // The peak at 0.4375 and the trough of 0.2 at 0.8125 sit the same 0.8 either side of 1,
        // with the crossing at 0.625 between them.
        assertEquals(1.8f, bounce.getInterpolation(0.4375f), 1e-5f);
        assertEquals(1f, bounce.getInterpolation(0.625f), 1e-5f);
        assertEquals(0.2f, bounce.getInterpolation(0.8125f), 1e-5f);
        assertEquals(1f, bounce.getInterpolation(1f), 1e-5f);
        assertEquals(1.5f, new RoamBounceInterpolator(0.5f).getInterpolation(0.4375f), 1e-5f);
    }
}
