/*
 * Loads the app's five typefaces from the assets folder once and hands them out by integer font
 * type. setupFonts must run with a Context before getFont, otherwise every lookup returns null.
 * getFontForComponent maps -1 to Medium, and getFont maps any unknown value to Medium as well.
 */
package com.evdelix.buswise.managers;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontManager
{
    private static final String TAG = "FontManager";

    private static final FontManager instance = new FontManager();

    private Typeface fontBold, fontMedium, fontLight, fontRegular, fontIcon;

    public static FontManager getInstance()
    {
        return instance;
    }

    public void setupFonts(Context context)
    {
        // Only fontBold is checked, which is enough because all five fonts are assigned together
        // in this block.
        if (fontBold == null) // prevent double initialisation
        {
            AssetManager assetManager = context.getAssets();

            fontLight = Typeface.createFromAsset(assetManager, "fonts/Roboto-Light.ttf");
            fontMedium = Typeface.createFromAsset(assetManager, "fonts/Roboto-Medium.ttf");
            fontBold = Typeface.createFromAsset(assetManager, "fonts/Roboto-Bold.ttf");
            fontRegular = Typeface.createFromAsset(assetManager, "fonts/Roboto-Regular.ttf");
            fontIcon = Typeface.createFromAsset(assetManager, "fonts/buswise.ttf");
        }
    }

    public Typeface getFont(int fontEnum)
    {
        Typeface font;
        switch (fontEnum)
        {
            case FontType.Light:
                font = fontLight;
                break;
            case FontType.Medium:
                font = fontMedium;
                break;
            case FontType.Bold:
                font = fontBold;
                break;
            case FontType.Regular:
                font = fontRegular;
                break;
            case FontType.Icon:
                font = fontIcon;
                break;
            default:
                font = fontMedium;
                break;
        }

        return font;
    }

    public Typeface getFontForComponent(int fontEnum)
    {
        // -1 means no font was chosen, so getFontForComponent(-1) returns the Medium typeface.
        return getFont(fontEnum == -1 ? FontType.Medium : fontEnum);
    }

    public static final class FontType
    {
        /**
         * The values must stay distinct, because getFont switches on them.
         */
        public static final int Light = 0, Medium = 1, Bold = 2, Regular = 3, Icon = 4;
    }
}
