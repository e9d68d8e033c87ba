/*
 * Four checks on the view helpers. runOnNextLayout waits for a layout and then runs its action
 * only once. ParamBuilder writes margins into frame params and gives each anchor view its own id.
 * A cleaned ViewHolder finds nothing. RoamScrollView passes a touch event to its listener exactly
 * once and reports it consumed.
 */
package com.evdelix.toolkit.view.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdelix.toolkit.view.ViewHelper;
import com.evdelix.toolkit.view.holder.ViewHolder;
import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.evdelix.toolkit.view.scroll.RoamScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LayoutHelperTest {

    @Test
    public void actionRunsOnceAfterTheViewIsLaidOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        View view = new View(activity);
        List<Integer> widthsSeen = new ArrayList<>();
        // Registered before the view is attached, so the action must wait rather than run at once.
        LayoutHelper.runOnNextLayout(view, () -> widthsSeen.add(view.getWidth()));
        root.addView(view, new FrameLayout.LayoutParams(120, 40));
        // Adding the view alone has not laid it out yet, so the action has not run.
        assertEquals(0, widthsSeen.size());
        shadowOf(Looper.getMainLooper()).idle();
        // A second layout pass must not run the action again. A single entry of 120, the width the
        // params set, shows that it ran once and after layout.
        view.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(120), widthsSeen);
    }

    @Test
    public void marginsReachFrameParamsAndEachAnchorGetsItsOwnId() {
        // margin(4) sets all four sides and marginLeft(2) then overrides only the left, so the
        // expected values are px(2) on the left and px(4) on top.
        ViewGroup.MarginLayoutParams frame = (ViewGroup.MarginLayoutParams) ParamBuilder.frm().margin(4).marginLeft(2).build();
        assertEquals(ViewHelper.px(2) + " " + ViewHelper.px(4), frame.leftMargin + " " + frame.topMargin);
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            View anchor = new View(RuntimeEnvironment.getApplication());
            // below(anchor) must give an id to an anchor that has none. Ten anchors should yield
            // ten distinct ids.
            ParamBuilder.rel().below(anchor);
            ids.add(anchor.getId());
        }
        assertEquals(10, ids.size());
    }

    @Test
    public void aCleanedViewHolderFindsNothing() {
        ViewHolder holder = new ViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        holder.clean();
        assertNull(holder.getView());
        assertNull(holder.findViewById(1));
    }

    @Test
    public void aScrollViewTouchListenerHearsEachEventOnceAndCanTakeIt() {
        RoamScrollView scroll = new RoamScrollView(RuntimeEnvironment.getApplication());
        int[] calls = {0};
        // The pre-increment makes the listener return true on its first call, which marks the
        // event consumed. dispatchTouchEvent therefore returns true, and a count of 1 shows the
        // listener was called once.
        scroll.setOnTouchListener((v, e) -> ++calls[0] > 0);
        assertTrue(scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertEquals(1, calls[0]);
    }
}
