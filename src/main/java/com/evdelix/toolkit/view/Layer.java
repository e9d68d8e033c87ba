package com.evdelix.toolkit.view;

import android.graphics.Canvas;
import android.view.View;

/**
 * The drawing layer of a RoamView or RoamLayout. The host calls onViewLayout after each layout
 * pass, onPreDraw before its own drawing (so it paints underneath) and onPostDraw after it (so it
 * paints on top). A plain Layer paints nothing.
 */
public class Layer {

    public void onViewLayout() {
    }

    public void onPreDraw(View host, Canvas canvas) {
    }

    public void onPostDraw(View host, Canvas canvas) {
    }
}
