package com.evdelix.toolkit.color;

import android.graphics.Color;

public class ColorHelper {

    /**
     * Keeps the colour's RGB and replaces its alpha. alpha runs from 0 (transparent) to 1
     * (opaque).
     */
    public static int applyAlphaToColor(int color, float alpha) {
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }
}
