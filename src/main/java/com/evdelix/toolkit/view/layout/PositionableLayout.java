/*
 * Slides this layout sideways, like a page, by setting its x position either at once or through a
 * ViewPropertyAnimator. The no-argument calls animate by default. Right, left and center map to
 * the screen width, minus the view's own width, and 0, and all three pass through positionPageX.
 */
package com.evdelix.toolkit.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewPropertyAnimator;

import com.evdelix.toolkit.device.DeviceDetails;

/**
 * <code>PositionableLayout</code>
 * <p>
 * A layout that can be moved horizontally like a page, with or without animation.
 */
public class PositionableLayout extends RoamLayout {

    private static final   String TAG = "PositionableLayout";

    /**
     * -1 means no duration was set, so the animator keeps its own default.
     */
    private long pageDuration = -1;

    public PositionableLayout(int specifiedLayout, Context context) {
        super(specifiedLayout, context);
    }

    public PositionableLayout(Context context) {
        super(context);
    }

    public PositionableLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PositionableLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    public void setPageDuration(long duration) {
        pageDuration = duration;
    }

    public void positionPageRight() {
        positionPageRight(true);
    }

    public void positionPageRight(boolean animate) {
        // Uses the device screen width, so a full-width page ends just past the right edge.
        float screenWidth = DeviceDetails.getScreenWidth();
        positionPageX(screenWidth, animate);
    }

    public void positionPageLeft() {
        positionPageLeft(true);
    }

    public void positionPageLeft(boolean animate) {
        // Uses this view's own width, so a 1080 px wide page ends at x = -1080, fully left of its
        // origin.
        positionPageX(-getWidth(), animate);
    }

    public void positionPageCenter() {
        positionPageCenter(true);
    }

    public void positionPageCenter(boolean animate) {
        positionPageX(0, animate);
    }

    public void positionPageX(float xPosition, boolean animate) {
        if (!animate) {
            setX(xPosition);
        } else {
            // x() targets an absolute position, so repeated calls do not add up.
            ViewPropertyAnimator animator = animate().x(xPosition);
            if (pageDuration != -1) {
                animator.setDuration(pageDuration);
            }
            animator.start();
        }
    }
}
