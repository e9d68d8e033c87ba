package com.evdelix.toolkit.drawable;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.evdelix.toolkit.drawing.DrawTools;
import com.evdelix.toolkit.view.ViewHelper;

/**
 * Customizable drawable whose appearance is defined by a configurable Paint.
 *
 */
public abstract class PaintDrawable extends Drawable {

	private static final String TAG = "PaintDrawable";

	protected int paddingPX = 0;
    protected Paint paint = DrawTools.buildPaint();

    /**
     * setup runs here, before subclass field initialisers and constructor bodies, so overrides
     * must not rely on subclass fields.
     */
    public PaintDrawable() {
        setup();
    }
    
    public void setup() {
    	// Hook for subclasses to do extra configuration, called from the constructor
    }

    /**
     * The width is given in dp and stored on the paint in pixels.
     */
    public void makeLine(int strokeWidthDP) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ViewHelper.px(strokeWidthDP));
    }

    public void makeSolid() {
        paint.setStyle(Paint.Style.FILL);
    }
	
	/**
	 * Takes dp and stores pixels. getPadding converts back to dp.
	 */
	public void setPadding(float padding) {
		paddingPX = ViewHelper.px(padding);
	}
	
	public int getPadding() {
		return ViewHelper.dp(paddingPX);
	}

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The painted shape need not cover the bounds, so the drawable is never reported opaque.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Unlike setAlpha and setColorFilter, this asks for a redraw itself.
     */
    public void setColor(int colorToSet) {
    	paint.setColor(colorToSet);
    	invalidateSelf();
    }
}
