/*
 * Checks that FontAwesome.makeString follows each given icon character with a space and gives an
 * empty string for none. Also checks that getFont returns a non-null Typeface and the same object
 * on a second call. Clearing the static instance first makes that load happen within this test.
 */
package com.evdelix.toolkit.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FontAwesomeTest {

    @Test
    public void iconStringsAreSpacedGlyphsAndTheTypefaceLoadsFromAssets() throws Exception {
        Field instance = FontAwesome.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // load the typeface afresh
        assertEquals("\uf041 \uf0ac ", FontAwesome.makeString(FontAwesome.IconMarker, FontAwesome.IconGlobe));
        assertEquals("", FontAwesome.makeString());

        Typeface font = FontAwesome.getFont(RuntimeEnvironment.getApplication());
        assertNotNull(font);
        // The second call returns the object kept from the first load instead of making a new one.
        assertSame(font, FontAwesome.getFont(RuntimeEnvironment.getApplication()));
    }
}
