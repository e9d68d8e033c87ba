/*
 * Draws a filled triangle whose apex points at one of four sides, picked by an int constant from
 * the nested Direction holder. Both setters return the view so calls can be chained, and each one
 * invalidates so that onDraw rebuilds the path from the current width and height.
 */
package com.evdelix.toolkit.view.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills its bounds with a triangle in drawPaint. The path is cached and rebuilt lazily on the next
 * draw after any setter or a size change clears it.
 */
public class TriangleView extends View {
    private static final String TAG = "TriangleView";

    private Paint drawPaint;
    public TriangleView(Context context) {
        super(context);
        init();
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors share this setup. The default color is white, so a view with no
     * setColor call draws a white triangle.
     */
    private void init() {
        drawPaint = new Paint();
        drawPaint.setColor(Color.WHITE);
        drawPaint.setAntiAlias(true);
        drawPaint.setDither(true);
    }

    public TriangleView setColor(int color) {
        drawPaint.setColor(color);
        path = null;
        invalidate();
        return this;
    }

    private int facing = Direction.Up;

    public TriangleView setDirection(int direction) {
        // Any int is stored here. A value outside the four Direction constants matches no case in
        // rebuildPath, which then produces an empty closed path, so nothing is drawn.
        this.facing = direction;
        path = null;
        invalidate();
        return this;
    }

    private Path path = null;

    /**
     * Coordinates come from the current view size, so this gives a useful shape only after layout.
     * getWidth() / 2 is integer division: a width of 25 puts the apex at x = 12.
     */
    public void rebuildPath() {
        path = new Path();
        switch (this.facing) {
            case Direction.Left:
                path.moveTo(0, getHeight() / 2);
                path.lineTo(getWidth(), 0);
                path.lineTo(getWidth(), getHeight());
                path.lineTo(0, getHeight() / 2);
                break;
            case Direction.Right:
                path.moveTo(getWidth(), getHeight() / 2);
                path.lineTo(0, getHeight());
                path.lineTo(0, 0);
                path.lineTo(getWidth(), getHeight() / 2);
                break;
            case Direction.Up:
                path.moveTo(getWidth() / 2, 0);
                path.lineTo(getWidth(), getHeight());
                path.lineTo(0,getHeight());
                path.lineTo(getWidth() / 2, 0);
                break;
            case Direction.Down:
                path.moveTo(0,0);
                path.lineTo(getWidth(), 0);
                path.lineTo(getWidth()/2, getHeight());
                path.lineTo(0, 0);
                break;
        }

        path.close();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path's points depend on the view size, so a resize must drop the cached path. The
        // next onDraw then rebuilds it.
        path = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (path == null) rebuildPath();
        canvas.drawPath(path, drawPaint);
    }

    /**
     * These are plain int constants rather than an enum, and setDirection does not check them.
     */
    public static class Direction {
        public static final int Up = 0;
        public static final int Down = 1;
        public static final int Left = 2;
        public static final int Right = 3;
    }
}
