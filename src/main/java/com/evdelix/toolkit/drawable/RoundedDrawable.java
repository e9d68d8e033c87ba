package com.evdelix.toolkit.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * A rectangle with a fill colour and rounded corners. The outline comes from GradientDrawable's
 * setStroke(width, colour), with the width in pixels.
 */
public class RoundedDrawable extends GradientDrawable {

    public RoundedDrawable(int color, float radius) {
        setColor(color);
        setCornerRadius(radius);
    }
}
