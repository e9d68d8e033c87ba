/*
 * Checks that sendChildToBack moves a child to index 0 and leaves the relative order of the other
 * children unchanged.
 */
package com.evdelix.toolkit.view.layout;

import static org.junit.Assert.assertSame;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoamLayoutTest {

    @Test
    public void sendChildToBackMovesItToIndexZeroKeepingTheOthersInOrder() {
        RoamLayout layout = new RoamLayout(RuntimeEnvironment.getApplication());
        View a = new View(layout.getContext()), b = new View(layout.getContext()), c = new View(layout.getContext());
        layout.addView(a);
        layout.addView(b);
        layout.addView(c);
        layout.sendChildToBack(c);
        // The order a, b, c becomes c, a, b once c is sent back.
        assertOrder(layout, c, a, b);
        layout.sendChildToBack(a);
        // From c, a, b, sending a back gives a, c, b. b never moves, which shows the rest keep
        // their order.
        assertOrder(layout, a, c, b);
    }

    private static void assertOrder(RoamLayout layout, View... views) {
        for (int i = 0; i < views.length; i++) assertSame("child " + i, views[i], layout.getChildAt(i));
    }
}
