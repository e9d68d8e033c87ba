/*
 * Builds anti-aliased, dithered Paint objects, optionally with a color or with a stroke style
 * whose width is converted through ViewHelper.px. It also draws pie wedges sized to the whole
 * canvas. The overloads chain, with the color variants starting from the plain or stroke builder.
 */
package com.evdelix.toolkit.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evdelix.toolkit.view.ViewHelper;

public class DrawTools {

	private static final String TAG = "DrawTools";
	
	private DrawTools() {}
	
	public static Paint buildPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        
        return paint;
	}
	
	public static Paint buildPaint(final int color) {
        Paint paint = buildPaint();
        paint.setColor(color);
        
        return paint;
	}
	
	public static Paint buildStrokePaint(final int strokeWidthDP) {
        Paint paint = buildPaint();
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(ViewHelper.px(strokeWidthDP));
        return paint;
	}
	
	public static Paint buildStrokePaint(final int strokeWidthDP, final int color) {
        Paint paint = buildStrokePaint(strokeWidthDP);
        paint.setColor(color);
        return paint;
	}
	
	/**
	 * Shared across calls so drawArc allocates no rectangle; each call overwrites it.
	 */
	private static RectF heldRectF = new RectF();
	private static Rect heldRect = new Rect();
	
	public static void drawArc(Canvas canvas, int degree, Paint paint) {
        heldRectF.left = 0;
        heldRectF.top = 0;
        heldRectF.bottom = canvas.getHeight();
        heldRectF.right = canvas.getWidth();

        // Only pure STROKE is inset, so a 10px stroke on a 200x200 canvas gives an oval from 5,5
        // to 195,195.
        if(paint.getStyle() == Style.STROKE) {
        	// Inset by half the stroke so the outline stays within bounds
        	float halfStroke = paint.getStrokeWidth()/2f;
        	heldRectF.left += halfStroke;
        	heldRectF.top += halfStroke;
        	heldRectF.bottom -= halfStroke;
        	heldRectF.right -= halfStroke;
        }

        // Sweeps degree clockwise from the 3 o'clock position, and with useCenter true it closes
        // the shape through the centre as a wedge.
        canvas.drawArc(heldRectF, 0, degree, true, paint);
	}
}
