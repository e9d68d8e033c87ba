/*
 * Provides an ImageView base class whose subclasses can read styled XML attributes during
 * construction, plus tint helpers. setup fetches a TypedArray for the ids returned by
 * getAttributeId, then runs init, then recycles and drops the array. As a result, the getAttr
 * helpers return real attribute values only while init is running, and fall back to the defaults
 * at any other time.
 */
package com.evdelix.toolkit.view.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evdelix.toolkit.color.ColorHelper;

public class RoamImageView extends ImageView {
    private static final String TAG = "RoamImageView";

    /* ========================================================*/
    // private fields and objects
    /* ========================================================*/
    private TypedArray attributeSetCache = null;

    /* ========================================================*/
    // constructor
    /* ========================================================*/
    public RoamImageView(Context context) {
        super(context);
        // With no AttributeSet there is nothing to obtain, so init runs against an empty cache.
        setup(context, null);
    }

    public RoamImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public RoamImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        int[] styleAttr = getAttributeId();

        if (styleAttr != null && attrs != null) {
            // Attributes are read only when the subclass supplies style ids and the XML supplies
            // attributes.
            this.attributeSetCache = context.obtainStyledAttributes(attrs, styleAttr);
        }

        init(context);

        if (this.attributeSetCache != null) {
            // The array is recycled once init returns. Nulling it makes later getAttr calls return
            // their defaults instead of touching a recycled array.
            this.attributeSetCache.recycle();
        }
        this.attributeSetCache = null;
    }

    /**
     * This hook runs once per construction and is the only time the attribute cache can be filled.
     */
    protected void init(Context context) {

    }

    /**
     * Subclasses return their styleable id array here; returning null skips attribute reading.
     */
    protected int[] getAttributeId() {
        return null;
    }

    public void setTint(int tintColor) {
        // Zero clears the filter, while any other color is applied at half opacity through the
        // two-argument overload.
        if (tintColor == 0) {
            removeTint();
        } else {
            setTint(tintColor, .5f);
        }
    }

    public void setTint(int tintColor, float opacity) {
        int tintColorAlpha = ColorHelper.applyAlphaToColor(tintColor, opacity);
        setColorFilter(tintColorAlpha);
    }

    public void removeTint() {
        clearColorFilter();
    }

    protected final int getAttrColor(int resId, int defaultValue) {
        return attributeSetCache != null ? attributeSetCache.getColor(resId, defaultValue) : defaultValue;
    }

    protected final int getAttrInt(int resId, int defaultValue) {
        return attributeSetCache != null ? attributeSetCache.getInt(resId, defaultValue) : defaultValue;
    }

    protected final Drawable getAttrDrawable(int resId) {
        // Returns null outside init or when no drawable attribute was read.
        return attributeSetCache != null ? attributeSetCache.getDrawable(resId) : null;
    }

    protected final float getAttrDimension(int resId, float defaultValue) {
        return attributeSetCache != null ? attributeSetCache.getDimension(resId, defaultValue) : defaultValue;
    }
}
