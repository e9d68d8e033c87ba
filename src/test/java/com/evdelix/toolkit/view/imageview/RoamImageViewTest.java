/*
 * Checks that setTint draws a half-opacity tint colour over the image and that a tint of 0 brings
 * back the plain image. The view is drawn into a 10 x 10 bitmap and its centre pixel is read.
 */
package com.evdelix.toolkit.view.imageview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes drawing write real pixels, so the colours read back are the blended
 * ones.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoamImageViewTest {

    @Test
    public void aTintColoursTheImageAndRemovingItRestoresIt() {
        RoamImageView view = new RoamImageView(RuntimeEnvironment.getApplication());
        view.setImageDrawable(new ColorDrawable(Color.WHITE));
        // Without a layout the view has no size and would draw nothing.
        view.layout(0, 0, 10, 10);

        view.setTint(Color.RED); // red at half opacity over white
        int tinted = centre(view);
        assertEquals(255, Color.red(tinted));
        // Half of white's 255 in green and blue gives about 127.5, so either 127 or 128 passes
        // with the delta of 1.
        assertEquals(128, Color.green(tinted), 1);
        assertEquals(128, Color.blue(tinted), 1);

        view.setTint(0); // 0 removes the tint
        assertEquals(Color.WHITE, centre(view));
    }

    /**
     * Draws into a fresh transparent bitmap each time, so an earlier tint cannot linger in the
     * pixels.
     */
    private static int centre(RoamImageView view) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(5, 5);
    }
}
