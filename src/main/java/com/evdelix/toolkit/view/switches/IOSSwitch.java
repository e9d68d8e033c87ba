/*
 * Shows a switch as three rounded ButtonPart children in z-order: a gray track, a green track over
 * it, and a white knob on top. The on state cross-fades the two tracks' alpha and slides the knob
 * between the track's left and right edges, inset by PADDING. The color setters write each part's
 * color field and then invalidate.
 */
package com.evdelix.toolkit.view.switches;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evdelix.toolkit.view.ViewHelper;
import com.evdelix.toolkit.view.layout.ParamBuilder;

public class IOSSwitch extends Switch {

    private static final String TAG = "IOSSwitch";
    /**
     * This is the knob's gap from either track edge, computed once from ViewHelper.px(1.0F).
     */
    private static final int PADDING = ViewHelper.px(1.0F);

    /**
     * A single Paint is shared by all parts. Each part sets its own color on it just before
     * drawing.
     */
    private Paint paint = new Paint();

    private ButtonPart unselectedBG, selectedBG, toggle;

    public IOSSwitch(Context context) {
        this(context, null);
    }

    public IOSSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IOSSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setAntiAlias(true);
        paint.setDither(true);

        unselectedBG = new ButtonPart(Color.GRAY, paint, context);
        addView(unselectedBG);
        selectedBG = new ButtonPart(Color.GREEN, paint, context);
        addView(selectedBG);
        toggle = new ButtonPart(Color.WHITE, paint, context);
        addView(toggle);

        // This must come after the parts exist, because it calls updateSize on them.
        setSwitchSize(45, 25);
    }

    public void setSelectedColor(int color) {
        selectedBG.color = color;
        invalidate();
    }

    public void setUnSelectedColor(int color) {
        unselectedBG.color = color;
        invalidate();
    }

    public void setToggleColor(int color) {
        toggle.color = color;
        invalidate();
    }

    @Override
    protected void updateSize(int widthDP, int heightDP) {
        unselectedBG.setLayoutParams(ParamBuilder.rel().of(widthDP, heightDP).center().build());
        selectedBG.setLayoutParams(ParamBuilder.rel().of(widthDP, heightDP).center().build());
        // The knob is laid out from heightDP - 1 alone, one less than the track height, and
        // centered.
        toggle.setLayoutParams(ParamBuilder.rel().of(heightDP - 1).center().build());
    }

    @Override
    protected void updateState(boolean on, boolean animated) {
        if (animated) {
            unselectedBG.animate().alpha(on ? 0 : 1).start();
            selectedBG.animate().alpha(on ? 1 : 0).start();
            // Example: with the track at x 0, width 90, knob width 48 and PADDING 2, the knob
            // moves to 40 when on and to 2 when off.
            toggle.animate().x(unselectedBG.getX() + (on ? (unselectedBG.getWidth() - toggle.getWidth() - PADDING) : PADDING)).start();
        } else {
            unselectedBG.setAlpha(on ? 0 : 1);
            selectedBG.setAlpha(on ? 1 : 0);
            toggle.setX(unselectedBG.getX() + (on ? (unselectedBG.getWidth() - toggle.getWidth() - PADDING) : PADDING));
        }
    }
}
