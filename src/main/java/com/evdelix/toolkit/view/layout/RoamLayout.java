/*
 * A RelativeLayout base that, while it is being constructed, can join a RoamActivity's lifecycle
 * listeners, inflate a layout resource into itself and then call its init and onCreate hooks in a
 * fixed order. After that, each layout pass can resize the view to keep a fixed aspect ratio by
 * rewriting its own layout params. Once a layer is enabled, draw wraps the normal drawing with the
 * Layer's pre- and post-draw calls. Subclasses take part by overriding getLayoutId,
 * listenToActivityLife, the init hooks and the lifecycle callbacks.
 */
package com.evdelix.toolkit.view.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.activity.RoamActivity;
import com.evdelix.toolkit.activity.life.ActivityLifeListener;
import com.evdelix.toolkit.object.SC;
import com.evdelix.toolkit.view.Layer;

public class RoamLayout extends RelativeLayout implements ActivityLifeListener {

    private static final String TAG = "RoamLayout";

    /**
     * -1 means nothing is inflated; only the layout-taking constructor sets another value, and
     * subclasses may instead override getLayoutId.
     */
    private int specifiedLayout = -1;

    @LayoutRes
    protected int getLayoutId() {
        return specifiedLayout;
    }

//    If the width or height are fixed to a certain aspect ratio
    private float fixedWidthAspectRatio = -1, fixedHeightAspectRatio = -1;
    /**
     * Set when onLayout has just changed the layout params, so the layout pass that change causes
     * is let through once without resizing again.
     */
    private boolean applyingAspectRatio = false;

    public RoamLayout (@LayoutRes int layout, Context context) {
        super(context);
        specifiedLayout = layout;
        setup(context, null);
    }

    public RoamLayout (Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public RoamLayout (Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        setup(context, attrs);
    }

    public RoamLayout (Context context) {
        this(-1, context);
    }

    /**
     * Runs from every constructor, so the overridden hooks it calls, listenToActivityLife
     * included, run before subclass field initializers. The steps go in order: registration,
     * inflation, init(context), init(context, set), then onCreate(context). The set is null for
     * the layout-taking constructor.
     */
    private void setup (Context context, AttributeSet set) {
        if (listenToActivityLife() && context instanceof RoamActivity) {
            Log.d (TAG, "Attaching RoamLayout to RoamActivity Lifecycle!");
            RoamActivity act = (RoamActivity) context;
            act.addActivityLifeListener(this);
        }

        int layoutId = getLayoutId();
        if (layoutId != -1)
            LayoutInflater.from(context).inflate(layoutId, this, true);

        init(context);
        init(context, set);
        onCreate(context);
    }

    protected void init (Context context, AttributeSet set) {}

    protected void init (Context context) {}

    /**
     * Returns 0 when there is no background or it is not a ColorDrawable, so 0 cannot be told
     * apart from a transparent color.
     */
    public int getBackgroundColor() {
        int color = 0;
        Drawable d = getBackground();
        if (d instanceof ColorDrawable)
            color = ((ColorDrawable) d).getColor();
        return color;
    }

    /**
     * The cast is unchecked; asking for the wrong type fails with a ClassCastException where the
     * result is assigned.
     */
    public <T extends View> T getViewById (@IdRes int id) {
        return (T) findViewById(id);
    }

    public void sendChildToBack (View v) {
        int count = getChildCount();
        // Every other child goes to the front in its old order, which leaves v at the back. j is
        // the index of the next child still to move.
        for (int i=0, j=0; i<count; i++) {
            // Trace with children A, v, B: A moves to the front, giving v, B, A. Index 0 then
            // holds v, so j becomes 1. B then moves, giving v, A, B. If v is not a child, every
            // child is moved once in order, leaving the order unchanged.
            View kid = getChildAt(j);
            if (kid != v)
                bringChildToFront(kid);
            else j++;
        }
        requestLayout();
    }

    /**
     * The ratio is width over height: width 300 with ratio 1.5 gives height 200. Only one ratio is
     * active at a time and -1 turns it off. Clearing the flag makes the next layout apply it.
     */
    public void setFixedWidthAspectRatio (float ratio) {
        fixedHeightAspectRatio = -1f;
        fixedWidthAspectRatio = ratio;
        applyingAspectRatio = false;
        requestLayout();
    }

    public void setFixedHeightAspectRatio (float ratio) {
        fixedWidthAspectRatio = -1f;
        fixedHeightAspectRatio = ratio;
        applyingAspectRatio = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layer.onViewLayout();

        // setLayoutParams asks for another layout, so the flag makes that following pass skip the
        // resize and reset itself instead of looping. Sizes are truncated: width 301 with ratio 2
        // gives height 150.
        if (!applyingAspectRatio) {
            if (fixedWidthAspectRatio != -1) {
                applyingAspectRatio = true;
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = (int) (getWidth() / fixedWidthAspectRatio);
                setLayoutParams(params);
            } else if (fixedHeightAspectRatio != -1) {
                applyingAspectRatio = true;
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = (int) (getHeight() * fixedHeightAspectRatio);
                setLayoutParams(params);
            }
        }
        else applyingAspectRatio = false;
    }

    private final Layer layer = new Layer();
    private boolean layerEnabled = false;

    /**
     * Getting the layer also turns it on and clears the will-not-draw flag, so draw runs for this
     * group. The parent, when SC.ast gives one back, is invalidated too.
     */
    public Layer getLayer () {
        layerEnabled = true;
        setWillNotDraw(false);
        invalidate();

        View parent = SC.ast(getParent(), View.class);
        if (parent != null)
            parent.invalidate();
        return layer;
    }

    /**
     * Unlike getLayer, this leaves the will-not-draw flag as it is.
     */
    public void setLayerEnabled (boolean enabled) {
        layerEnabled = enabled;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // onPreDraw runs before the background and children are drawn and onPostDraw runs after
        // them, both on the same canvas.
        if (layerEnabled)
            layer.onPreDraw(this, canvas);

        super.draw(canvas);

        if (layerEnabled)
            layer.onPostDraw(this, canvas);
    }

    /*
    *
    *   Activity Life
    *
    * */

    protected boolean listenToActivityLife () { return false; }

    /**
     * Called last during construction, after both init hooks.
     */
    public void onCreate (Context context) {}
    @Override public void onResume() {}
    @Override public void onPause() {}
    @Override public void onFinish() {}

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onActivityClick (Activity activity, View v) {
    }
    /**
     * RoamActivity clicks are routed through onActivityClick, so overriding only onActivityClick
     * covers both kinds.
     */
    public void onRoamActivityClick (RoamActivity activity, View v) {
        onActivityClick(activity, v);
    }

    public Activity getActivity() {
        return SC.ast(getContext(), Activity.class);
    }
    public RoamActivity getRoamActivity() {
        return SC.astActivity(getContext());
    }

}
