package com.evdelix.toolkit.view.misc;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

import com.evdelix.toolkit.drawable.RoundedDrawable;

/*
*   Line Box is simply an empty view that can be color to make it look like a Box Outline
* */

public class LineBox extends View {

    private static final String TAG = "LineBox";

    /**
     * Public, so a drawable assigned here is the one the next setBackgroundColor call restyles.
     */
    public RoundedDrawable background;

    public LineBox(Context context) {
        super(context);
    }

    public LineBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the fill colour with a 1-pixel outline in the colour. The drawable is made once and
     * reused, so later calls only change the stroke.
     */
    public void setBackgroundColor (@ColorInt int color) {
        if (background == null) {
            /// Make transparent but show the edges with the color above
            background = new RoundedDrawable(Color.TRANSPARENT, 0);
        }
        background.setStroke(1, color);
        setBackground(background);
    }

}
