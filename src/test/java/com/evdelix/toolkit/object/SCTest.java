/*
 * Checks that astInt parses "45" to 45 and gives 0 for text that is not a whole number, and that
 * ast returns its argument when it is an instance of the given class and null otherwise, null
 * input included.
 */
package com.evdelix.toolkit.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SCTest {

    @Test
    public void castsGiveNullOrZeroInsteadOfThrowing() {
        assertEquals(45, SC.astInt("45"));
        assertEquals(0, SC.astInt("null"));
        assertEquals(0, SC.astInt("9a"));
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, SC.ast(app, Context.class));
        // An Application is a Context but not an Activity, so this cast fails and null is expected
        // instead of an exception.
        assertNull(SC.ast(app, Activity.class));
        assertNull(SC.ast(null, Context.class));
    }
}
