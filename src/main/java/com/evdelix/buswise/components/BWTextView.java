/*
 * A TextView that sets its typeface through FontManager, the same way BWEditText does. From XML,
 * the font_style attribute is mapped to a font. setTextSize(int) reads its value as dp.
 */
package com.evdelix.buswise.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.evdelix.buswise.R;
import com.evdelix.buswise.managers.FontManager;

public class BWTextView extends TextView {

    private static final String TAG = "BWTextView";

    public BWTextView(final Context context) {
        super(context);

        init(context);

        // The code-only constructor always uses the Medium font. The XML constructor takes the
        // font from font_style instead.
        setTypeface(FontManager.getInstance().getFont(FontManager.FontType.Medium));
    }

    public BWTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init(context);
        setUpAttributes(context, attrs);
    }

    private void init(final Context context) {}

    private void setUpAttributes(final Context context, final AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BWTextView, 0, 0);

            Typeface typeface = null;
            try {
                // An absent font_style gives -1. Whatever getFontForComponent returns for it,
                // possibly null, is passed to setTypeface after the array is recycled.
                typeface = FontManager.getInstance().getFontForComponent(typedArray.getInteger(R.styleable.BWTextView_font_style, -1));
            } finally {
                typedArray.recycle();
            }

            setTypeface(typeface);
        }
    }

    /**
     * This int overload takes dp, while TextView's own setTextSize(float) takes sp. Calls that
     * pass a float literal still use sp.
     */
    public void setTextSize(int textSize) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

}
