/*
 * Draws its bounds as a rounded rectangle with the inherited paint, taking per-corner radii in the
 * eight-float layout of Path.addRoundRect. Each setter converts its arguments through
 * ViewHelper.px, calls invalidateSelf and returns this so calls can chain.
 */
package com.evdelix.toolkit.drawable;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.evdelix.toolkit.view.ViewHelper;

public class RoundRectDrawable extends PaintDrawable {

	private static final String TAG = "RoundRectDrawable";
	
	/**
	 * Holds x/y pairs for top-left, top-right, bottom-right and bottom-left; writing to it
	 * directly skips the px conversion and the redraw.
	 */
	public final float[] radii = new float[8];
	
	public RoundRectDrawable(int color) {
        super();
        paint.setColor(color);
    }
	
	public RoundRectDrawable setCornerRadius(float radius) {
		float radiusPx = ViewHelper.px(radius);
		for(int i=0; i<radii.length; i++) {
			radii[i] = radiusPx;
		}

        invalidateSelf();
		return this;
	}	
	
	public RoundRectDrawable setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
		setRadii(0, topLeft);
		setRadii(1, topRight);
		setRadii(2, bottomRight);
		setRadii(3, bottomLeft);
		
        invalidateSelf();
		return this;
	}
	
	public RoundRectDrawable setLeftRadii(float both) {
		setRadii(0, both);
		setRadii(3, both);
		
		invalidateSelf();
		return this;
	}
	
	public RoundRectDrawable setRightRadii(float both) {
		setRadii(1, both);
		setRadii(2, both);
		
		invalidateSelf();
		return this;
	}
	
	public RoundRectDrawable setTopRadii(float both) {
		setRadii(0, both);
		setRadii(1, both);
		
		invalidateSelf();
		return this;
	}
	
	public RoundRectDrawable setBottomRadii(float both) {
		setRadii(2, both);
		setRadii(3, both);
		
		invalidateSelf();
		return this;
	}
	
	/**
	 * Corner index 0 to 3 maps to slots index*2 and index*2+1, so index 2 fills radii[4] and
	 * radii[5], giving equal x and y radii.
	 */
	private void setRadii(int index, float radius) {
		float radiusPx = ViewHelper.px(radius);
		radii[(index*2)] = radiusPx;
		radii[(index*2)+1] = radiusPx;
	}
	
	/**
	 * Kept as fields so that each draw reuses them instead of allocating.
	 */
	private final RectF drawRect = new RectF();
	private final Path path = new Path();
	@Override
	public void draw(Canvas canvas) {
		// Covers the drawable's bounds, which need not start at the canvas origin.
		drawRect.set(getBounds());
		
		// The reset is required because the Path is reused; without it each draw would add another
		// rectangle.
		path.reset();
		path.addRoundRect(drawRect, radii, Path.Direction.CW);
		canvas.drawPath(path, paint);
	}
}
