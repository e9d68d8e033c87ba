package com.evdelix.toolkit.view.util;

import android.view.View;
import android.view.ViewTreeObserver;

public class LayoutHelper {

    /**
     * Runs the action once, after the next layout pass that includes the view, when sizes are
     * known. A view that is never attached never runs it.
     */
    public static void runOnNextLayout(final View view, final Runnable action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }
}
