/*
 * Checks two string helpers. isNull holds for null and the empty string only, and notNull is its
 * opposite. setTypeFace on a RoamString puts a typeface span over the given part alone and adds
 * nothing for a part the text lacks.
 */
package com.evdelix.toolkit.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringHelperTest {

    @Test
    public void nullAndEmptyCountAsNull() {
        assertTrue(StringHelper.isNull(null));
        assertTrue(StringHelper.isNull(""));
        // A single space is not empty, so isNull does not trim.
        assertFalse(StringHelper.isNull(" "));
        assertTrue(StringHelper.notNull("1496452814"));
        assertFalse(StringHelper.notNull(""));
    }

    @Test
    public void typefaceSpansOnlyTheGivenPart() {
        RoamString text = new RoamString("BUS NX1");
        text.setTypeFace(Typeface.MONOSPACE, "BUS");
        text.setTypeFace(Typeface.SERIF, "NX1");
        // "70" does not occur in "BUS NX1", so no span is added and the count stays at two.
        text.setTypeFace(Typeface.SANS_SERIF, "70");
        MetricAffectingSpan[] spans = text.getSpans(0, text.length(), MetricAffectingSpan.class);
        assertEquals(2, spans.length);
        assertSpan(text, spans[0], 0, 3, Typeface.MONOSPACE);
        // End offsets are exclusive: "NX1" starts after the space at 3 and runs from 4 to 7.
        assertSpan(text, spans[1], 4, 7, Typeface.SERIF);
    }

    private static void assertSpan(RoamString text, MetricAffectingSpan span, int start, int end, Typeface typeface) {
        assertEquals(start, text.getSpanStart(span));
        assertEquals(end, text.getSpanEnd(span));
        TextPaint paint = new TextPaint();
        // updateDrawState applies the span's typeface to a fresh paint, so reading it back shows
        // which typeface the span holds without knowing the span's concrete class.
        span.updateDrawState(paint);
        assertSame(typeface, paint.getTypeface());
    }
}
