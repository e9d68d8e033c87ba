/*
 * Paints two drawing classes into bitmaps with Robolectric's native graphics mode and reads single
 * pixels back. A LineBox draws only a border in its background colour and leaves the middle
 * transparent. A RoundRectDrawable with top radii fills its bounds except at the two top corners
 * and paints nothing outside them.
 */
package com.evdelix.toolkit.drawable;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.evdelix.toolkit.view.misc.LineBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawablesTest {

    @Test
    public void aLineBoxIsAnOutlineInItsColourWithAClearMiddle() {
        LineBox box = new LineBox(RuntimeEnvironment.getApplication());
        box.setBackgroundColor(Color.BLUE);
        box.setBackgroundColor(Color.RED); // the second colour replaces the first
        // With a 20x20 layout, (0,10) lies on the left edge and (10,19) on the bottom edge, while
        // (10,10) is the centre.
        box.layout(0, 0, 20, 20);
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        box.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(0, 10));
        assertEquals(Color.RED, bitmap.getPixel(10, 19));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(10, 10));
    }

    @Test
    public void aRoundRectIsRoundedOnlyAtTheCornersAskedAndStaysInItsBounds() {
        RoundRectDrawable drawable = new RoundRectDrawable(Color.GREEN).setTopRadii(8);
        // The bounds start at x = 10 on a 30-wide bitmap, leaving a 10 px strip on the left that
        // must stay empty.
        drawable.setBounds(10, 0, 30, 20);
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        // top-left, top-right, bottom-left, bottom-right corner pixels, the middle, then left of the bounds
        String seen = "";
        for (int[] p : new int[][]{{10, 0}, {29, 0}, {10, 19}, {29, 19}, {20, 10}, {5, 10}}) {
            seen += bitmap.getPixel(p[0], p[1]) == Color.GREEN ? '#' : '.';
        }
        // With radius 8 the top corner pixels fall outside the arcs, the bottom corners stay
        // square and filled, the middle is filled, and (5,10) lies outside the bounds.
        assertEquals("..###.", seen);
    }
}
