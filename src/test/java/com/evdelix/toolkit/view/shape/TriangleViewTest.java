package com.evdelix.toolkit.view.shape;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TriangleViewTest {

    /** Draws a 40x20 triangle and returns which of its left and right edge points are painted. */
    private static String edges(int direction) {
        TriangleView view = new TriangleView(RuntimeEnvironment.getApplication())
                .setColor(Color.BLACK).setDirection(direction);
        view.layout(0, 0, 40, 20);
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        StringBuilder painted = new StringBuilder();
        for (int x : new int[]{5, 34}) {
            for (int y : new int[]{1, 10, 18}) painted.append(Color.alpha(bitmap.getPixel(x, y)) > 64 ? '#' : '.');
            painted.append(' ');
        }
        return painted.toString().trim();
    }

    @Test
    public void leftAndRightTrianglesPointThatWay() {
        // Columns x = 5 and x = 34, each from top to bottom: the apex column has only its middle painted
        assertEquals(".#. ###", edges(TriangleView.Direction.Left));
        assertEquals("### .#.", edges(TriangleView.Direction.Right));
    }
}
