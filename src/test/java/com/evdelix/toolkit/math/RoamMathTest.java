/*
 * Checks RoamMath's static helpers: invSqrt(4) must be 0.5 within 0.01, and highestValue must
 * return -1 from the same all-negative values whether given as an int array, an Integer array or a
 * List.
 */
package com.evdelix.toolkit.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RoamMathTest {

    @Test
    public void invSqrtIsCalledOnTheClass() {
        assertEquals(0.5f, RoamMath.invSqrt(4f), 0.01f);
    }

    @Test
    public void theHighestOfNegativeValuesIsOneOfThem() {
        // With every value below zero, the answer must be -1, one of the inputs.
        assertEquals(-1, RoamMath.highestValue(new int[]{-3, -1, -2}));
        assertEquals(-1, RoamMath.highestValue(new Integer[]{-3, -1, -2}));
        assertEquals(-1, RoamMath.highestValue(Arrays.asList(-3, -1, -2)));
    }
}
