package com.evdelix.toolkit.object;

import android.content.Context;

import com.evdelix.toolkit.activity.RoamActivity;

/**
 * Safe casts.
 */
public class SC {

    /**
     * Returns o as a T, or null when o is null or not a T.
     */
    public static <T> T ast(Object o, Class<T> c) {
        return c.isInstance(o) ? c.cast(o) : null;
    }

    /**
     * Unchecked: the caller's own cast decides the type.
     */
    public static Object ast(Object o) {
        return o;
    }

    public static RoamActivity astActivity(Context c) {
        return ast(c, RoamActivity.class);
    }

    /**
     * The number in s, or 0 when s is not a whole number (for example "null").
     */
    public static int astInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
