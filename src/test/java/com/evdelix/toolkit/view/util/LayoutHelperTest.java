package com.evdelix.toolkit.view.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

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
        LayoutHelper.runOnNextLayout(view, () -> widthsSeen.add(view.getWidth()));
        root.addView(view, new FrameLayout.LayoutParams(120, 40));
        assertEquals(0, widthsSeen.size());
        shadowOf(Looper.getMainLooper()).idle();
        view.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(120), widthsSeen);
    }
}
