package com.evdelix.toolkit.fonts;

import android.content.Context;

/**
 * Keeps the context that fonts are loaded with. Only the application context is held, so no
 * activity is kept alive.
 */
public class FontManager {

    private static Context context;

    public static void setContext(Context c) {
        context = c.getApplicationContext();
    }
}
