/*
 * An EditText that sets its typeface through FontManager. Built in code, it always uses the Medium
 * font. Built from XML, its font comes from the font_style attribute.
 */
package com.evdelix.buswise.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.evdelix.buswise.R;
import com.evdelix.buswise.managers.FontManager;

public class BWEditText extends EditText {

    private static final String TAG = "BWEditText";

    public BWEditText(final Context context) {
        super(context);

        init(context);

        // The code-only constructor always uses the Medium font. The XML constructor takes the
        // font from font_style instead.
        setTypeface(FontManager.getInstance().getFont(FontManager.FontType.Medium));
    }

    public BWEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init(context);
        setUpAttributes(context, attrs);
    }

    private void init(final Context context) {}

    private void setUpAttributes(final Context context, final AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BWEditText, 0, 0);

            Typeface typeface = null;
            try {
                // An absent font_style gives -1. Whatever getFontForComponent returns for that
                // value is applied unchanged.
                typeface = FontManager.getInstance().getFontForComponent(typedArray.getInteger(R.styleable.BWEditText_font_style, -1));
            } finally {
                // Recycling in finally returns the TypedArray even if the font lookup throws. The
                // typeface is set after recycling because it no longer needs the array.
                typedArray.recycle();
            }

            setTypeface(typeface);
        }
    }

}
