package com.evdelix.toolkit.string;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Text whose parts can be set in their own typefaces.
 */
public class RoamString extends SpannableString {

    public RoamString(String text) {
        super(text);
    }

    /**
     * Sets the first occurrence of part in the typeface. A part that does not occur changes
     * nothing.
     */
    public void setTypeFace(Typeface typeface, String part) {
        int start = toString().indexOf(part);
        if (start != -1) {
            setSpan(new FontSpan(typeface), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * android.text.style.TypefaceSpan takes a Typeface only from API 28, so this span sets it
     * itself.
     */
    private static class FontSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        FontSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
