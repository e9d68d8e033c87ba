/*
 * Resolves the app's color resources into public static int fields so other code can read them
 * without a Context. Each field stays 0 until setup runs, so setup must be called before any of
 * them is read; calling it again overwrites them.
 */
package com.evdelix.buswise.util;

import android.content.Context;
import android.content.res.Resources;

import com.evdelix.buswise.R;

public class AppColor {

    private static final String TAG = "AppColor";

    public static int APP_COLOR_BLACK;
    public static int APP_COLOR_WHITE;
    public static int APP_COLOR_GRAY;
    public static int APP_COLOR_RED;
    public static int APP_COLOR_GREEN;
    public static int APP_COLOR_PURPLE;
    public static int APP_COLOR_LIGHTBLUE;
    public static int APP_COLOR_TEXT;

    public static int MAP_NORMAL;
    public static int MAP_FAVOURITED;

    /**
     * Uses Resources.getColor without a theme argument, so each color resolves without reference
     * to the current theme.
     */
    public static void setup(Context context) {
        Resources resources = context.getResources();
        APP_COLOR_BLACK = resources.getColor(R.color.app_colour_black);
        APP_COLOR_WHITE = resources.getColor(R.color.app_colour_white);
        APP_COLOR_GRAY = resources.getColor(R.color.app_colour_gray);
        APP_COLOR_RED = resources.getColor(R.color.app_colour_red);
        APP_COLOR_GREEN = resources.getColor(R.color.app_colour_green);
        APP_COLOR_PURPLE = resources.getColor(R.color.app_colour_purple);
        APP_COLOR_LIGHTBLUE = resources.getColor(R.color.app_colour_light_blue);
        APP_COLOR_TEXT = resources.getColor(R.color.app_text_colour);

        MAP_NORMAL = resources.getColor(R.color.map_color_normal);
        MAP_FAVOURITED = resources.getColor(R.color.map_color_favourited);

    }
}
