package com.evdelix.buswise.activity.map.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a banner: a rectangle with two triangles below it, leaving a V-shaped notch
 * centred at the bottom edge.
 */
public class BannerShape extends View {

    private static final String TAG = BannerShape.class.getSimpleName();

    private int color = 0xffff0000;

    private Rect rect = new Rect();
    private Paint rectPaint = new Paint();

    private Path path = new Path();
    private Paint pathPaint = new Paint();

    // share of the height taken by the rectangle
    private final float RATIO = (12.0f / 17.0f);

    public BannerShape(Context context) {
        super(context);
        init();
    }

    public BannerShape(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        rectPaint.setAntiAlias(true);
        rectPaint.setStrokeWidth(0);
        rectPaint.setColor(color);

        pathPaint.setAntiAlias(true);
        pathPaint.setColor(color);
        pathPaint.setStrokeWidth(0);
        pathPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sizes come from the canvas, so the shape fills whatever area the view is drawn into.
        int width = canvas.getWidth(), height = canvas.getHeight();
        // With RATIO 12/17, a height of 170 gives a 120 px rectangle and leaves 50 px for the
        // triangles.
        int ratioHeight = (int) (height * RATIO);

        // draw rect based on found points
        rectPaint.setColor(color);
        rect.set(0, 0, width, ratioHeight);
        canvas.drawRect(rect, rectPaint);

        // draw first triangle
        pathPaint.setColor(color);
        // One Path is reused across draws, so it has to be reset before each triangle.
        path.reset();
        path.moveTo(0, ratioHeight);
        // Both triangles meet at the centre of the rectangle's lower edge and reach the bottom
        // corners, leaving an inverted V notch between them. width / 2 is integer division.
        path.lineTo(width / 2, ratioHeight);
        path.lineTo(0, height);
        path.close();
        canvas.drawPath(path, pathPaint);

        // draw second triangle on the right side
        path.reset();
        path.moveTo(width, ratioHeight);
        path.lineTo(width, height);
        path.lineTo(width / 2, ratioHeight);
        path.close();
        canvas.drawPath(path, pathPaint);
    }

    public void setColor(int color) {
        // The paints take the colour on each draw, so only a redraw is needed.
        this.color = color;
        invalidate();
    }

}
