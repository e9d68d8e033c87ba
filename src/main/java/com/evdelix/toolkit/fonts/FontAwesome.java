/*
 * Holds char constants for icon glyphs and a lazily created singleton that joins icons into
 * strings and loads the FontAwesome.ttf typeface from the app's assets once, caching it for later
 * calls.
 */
package com.evdelix.toolkit.fonts;

import android.content.Context;
import android.graphics.Typeface;

public class FontAwesome {

    /**
     * A plain space, used where no icon is wanted.
     */
    public final static char IconNone = ' ';
    public final static char IconChild = (char) 0xf1ae;
    public final static char IconChevLeft = (char) 0xf053;
    public final static char IconFemale = (char) 0xf182;
    public final static char IconSave = (char) 0xf0c7;
    public final static char IconPeople = (char) 0xf0c0;
    public final static char IconCard = (char) 0xf09d;
    public final static char IconWifi = (char) 0xf1eb;
    public final static char IconMenu = (char) 0xf0c9;
    public final static char IconMarker = (char) 0xf041;
    public final static char IconGlobe= (char) 0xf0ac;
    public final static char IconRebel = (char) 0xf1d0;
    public final static char IconGlass = (char) 0xf000;

    private static FontAwesome instance = null;

    public static String makeString(char... chars) {
        return getInstance().makeFontAwesomeString(chars);
    }

    /**
     * Each char is followed by one space, e.g. 'a','b' gives "a b "; no chars give "".
     */
    private String makeFontAwesomeString(char... chars) {
        String s = "";
        for (char c : chars) {
            s += c + " ";
        }
        return s;
    }

    public static Typeface getFont(Context context) {
        return getInstance().getFontAwesome(context);
    }

    /**
     * Created on the first call from that context's assets and reused afterwards, so contexts
     * passed later are not used.
     */
    private Typeface getFontAwesome(Context context) {
        if (fontAwesome == null) {
            fontAwesome = Typeface.createFromAsset(context.getAssets(), "fonts/FontAwesome.ttf");
        }
        return fontAwesome;
    }

    private Typeface fontAwesome;

    private FontAwesome() {
    }

    public static FontAwesome getInstance() {
        if (instance == null) {
            instance = new FontAwesome();
        }
        return instance;
    }
}
