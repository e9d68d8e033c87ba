/*
 * A TextView whose Icon typeface turns string resources into icon glyphs. It can also resize its
 * glyph on each layout that changes its bounds, so the glyph fills the smaller side of the view.
 * Size matching is switched on by the match_view_size XML attribute or by calling matchSizeOfView.
 */
package com.evdelix.buswise.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.evdelix.buswise.R;
import com.evdelix.buswise.managers.FontManager;

public class BWIconView extends TextView {

    private static final String TAG = "BWIconView";

    private boolean matchViewSize;

    public BWIconView(final Context context) {
        super(context);

        init(context);
    }

    /**
     * Because this delegates to the one-argument constructor, the Icon typeface is set before the
     * text.
     */
    public BWIconView(final Context context, final @StringRes int icon) {
        this(context);

        setText(icon);
    }

    public BWIconView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init(context);
        setupAttributes(context, attrs);
    }

    private void init(final Context context) {
        // Icons are glyphs of the Icon font, so setText with a string resource chooses the icon.
        setTypeface(FontManager.getInstance().getFont(FontManager.FontType.Icon));
    }

    private void setupAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BWIconView, 0, 0);

        try {
            // This local shadows the field. The field is only set inside matchSizeOfView.
            boolean matchViewSize = typedArray.getBoolean(R.styleable.BWIconView_match_view_size, false);
            if (matchViewSize) {
                matchSizeOfView();
            }
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Treats the value as dp, unlike TextView's float overload, which uses sp.
     */
    public void setTextSize(final int textSize) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    public void matchSizeOfView() {
        matchViewSize = true;
        // Centring keeps the scaled glyph in the middle of a view that is not square.
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // scale the icon to fill the smaller side of the view
        if (matchViewSize && changed) {
            // Uses pixels to match getWidth and getHeight. A view 48 px wide and 32 px high gets
            // 32 px text. It only resizes when the bounds changed, so a layout pass with the same
            // size leaves the text size as it is.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(getHeight(), getWidth()));
        }
    }

}
