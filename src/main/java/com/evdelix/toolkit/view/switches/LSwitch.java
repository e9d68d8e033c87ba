/*
 * Shows a switch as four ButtonPart children: gray and green tracks, then two white knobs, one for
 * each state. The tracks are ten units shorter than the knobs, so the knobs overhang them
 * vertically. Switching cross-fades both the tracks and the knobs while moving both knobs to the
 * same x, so at rest only one knob shows.
 */
package com.evdelix.toolkit.view.switches;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evdelix.toolkit.view.layout.ParamBuilder;

public class LSwitch extends Switch {

    private static final String TAG = "LSwitch";

    /**
     * A single Paint is shared by all four parts. Each part sets its own color on it just before
     * drawing.
     */
    private Paint paint = new Paint();

    private ButtonPart unselectedBG, selectedBG, unselectedToggle, selectedToggle;

    public LSwitch(Context context) {
        this(context, null);
    }

    public LSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setAntiAlias(true);
        paint.setDither(true);

        unselectedBG = new ButtonPart(Color.GRAY, paint, context);
        addView(unselectedBG);
        selectedBG = new ButtonPart(Color.GREEN, paint, context);
        addView(selectedBG);
        unselectedToggle = new ButtonPart(Color.WHITE, paint, context);
        addView(unselectedToggle);
        selectedToggle = new ButtonPart(Color.WHITE, paint, context);
        addView(selectedToggle);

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

    /**
     * This colors only the knob that is visible when the switch is on. setToggleUnSelectedColor
     * covers the other knob.
     */
    public void setToggleSelectedColor(int color) {
        selectedToggle.color = color;
        invalidate();
    }

    public void setToggleUnSelectedColor(int color) {
        unselectedToggle.color = color;
        invalidate();
    }

    @Override
    protected void updateSize(int widthDP, int heightDP) {
        // With the default height of 25, each track gets 15 and is centered inside the knob area.
        unselectedBG.setLayoutParams(ParamBuilder.rel().of(widthDP, heightDP - 10).center().build());
        selectedBG.setLayoutParams(ParamBuilder.rel().of(widthDP, heightDP - 10).center().build());
        // Both knobs get the same size, so the width of either one can stand for both in
        // updateState.
        unselectedToggle.setLayoutParams(ParamBuilder.rel().of(heightDP).center().build());
        selectedToggle.setLayoutParams(ParamBuilder.rel().of(heightDP).center().build());
    }

    @Override
    protected void updateState(boolean on, boolean animated) {
        // There is no inset, so the knob sits flush with the track ends. Example: track x 0, width
        // 90, knob width 50 gives 40 when on and 0 when off.
        float togglePos = unselectedBG.getX() + (on ? (unselectedBG.getWidth() - selectedToggle.getWidth()) : 0);
        if (animated) {
            unselectedBG.animate().alpha(on ? 0 : 1).start();
            selectedBG.animate().alpha(on ? 1 : 0).start();
            // Both knobs travel to the same x while their alphas swap, so the color change happens
            // in motion.
            unselectedToggle.animate().x(togglePos).alpha(on ? 0 : 1).start();
            selectedToggle.animate().x(togglePos).alpha(on ? 1 : 0).start();
        } else {
            unselectedBG.setAlpha(on ? 0 : 1);
            selectedBG.setAlpha(on ? 1 : 0);
            unselectedToggle.setAlpha(on ? 0 : 1);
            selectedToggle.setAlpha(on ? 1 : 0);
            unselectedToggle.setX(togglePos);
            selectedToggle.setX(togglePos);
        }
    }
}
