package com.evdelix.toolkit.string;

public class StringHelper {

    /**
     * True for null and for the empty string.
     */
    public static boolean isNull(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean notNull(String s) {
        return !isNull(s);
    }
}
