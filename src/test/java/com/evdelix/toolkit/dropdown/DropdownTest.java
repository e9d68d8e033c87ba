/*
 * Follows DropdownCenter as it stacks messages on an activity's decor view. The newest goes to the
 * top, 20 units down when the status bar is set showing, and each older one sits one message
 * height plus the spacing lower. A tapped message is removed and the rest close up. Showing the
 * same "saved" template again refreshes it in place instead of adding it. Each message is removed
 * after its time. The center and its controller outlive a test, so the test destroys all messages
 * first.
 */
package com.evdelix.toolkit.dropdown;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.evdelix.toolkit.view.ViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DropdownTest {

    @Test
    public void messagesStackNewestOnTopASingularOneRefreshesAndTapOrTimeRemovesOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup base = (ViewGroup) activity.getWindow().getDecorView();
        DropdownCenter center = DropdownCenter.getInstance();
        DropdownCenter.getController().destroyAll(); // the stack is static
        center.setStatusBarShowing(true);
        center.setMessageSpacing(5);
        // top and gap are compared with getY, so they must be in the same units ViewHelper.px
        // returns.
        float top = ViewHelper.px(20), gap = ViewHelper.px(5);
        center.showDropdown(activity, new DropdownTemplate("old", null));
        center.showDropdown(activity, new DropdownTemplate("new", null));
        center.showDropdown(activity, new DropdownTemplate("saved", "save"));
        idleFor(1000);
        // Children are collected in the order they were added, so index 2 is the newest.
        List<DropdownMessage> m = messages(base); // in child order: old, new, saved
        assertEquals(3, m.size());
        int h = m.get(2).getHeight(); // each is one line high
        assertEquals("newest on top", top, m.get(2).getY(), 0);
        // With h the one-line height, "new" sits at top + h + gap and "old" at top + 2(h + gap).
        assertEquals(top + h + gap, m.get(1).getY(), 0);
        assertEquals(top + 2 * (h + gap), m.get(0).getY(), 0);

        // m is the list from before the click, so its indices still name old, new and saved.
        m.get(1).performClick(); // tap removes "new"; "old" closes up under "saved"
        assertEquals(2, messages(base).size());
        assertEquals(top + h + gap, m.get(0).getY(), 0);

        center.showDropdown(activity, new DropdownTemplate("saved", "save"));
        idleFor(1000); // t = 2 s: refreshed, not stacked
        assertEquals(2, messages(base).size());
        idleFor(1500); // t = 3.5 s: "old" timed out, the refreshed one stays and moves up
        assertEquals(List.of(m.get(2)), messages(base));
        assertEquals(top, m.get(2).getY(), 0);
        // By t = 5.5 s the refreshed message, shown again at t = 1 s, has also timed out.
        idleFor(2000);
        assertEquals(0, messages(base).size());
    }

    private static void idleFor(long ms) {
        // Unlike a frame-stepped clock, this moves the looper's time in one jump.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static List<DropdownMessage> messages(ViewGroup base) {
        List<DropdownMessage> found = new ArrayList<>();
        for (int i = 0; i < base.getChildCount(); i++) {
            // Other children of the decor view are skipped.
            if (base.getChildAt(i) instanceof DropdownMessage) found.add((DropdownMessage) base.getChildAt(i));
        }
        return found;
    }
}
