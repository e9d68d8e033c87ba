/*
 * Base toggle switch: a RelativeLayout that keeps the on flag, flips it on click while attached,
 * and leaves sizing and rendering to the subclass hooks updateSize and updateState. setOn acts
 * only on a change or when forced: it stores the flag, lets the subclass update, then notifies the
 * callback held in callbackWR. setSwitchSize calls updateSize, then uses
 * LayoutHelper.runOnNextLayout to queue a forced setOn without animation, so subclasses can place
 * parts using real widths.
 */
package com.evdelix.toolkit.view.switches;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.object.WR;
import com.evdelix.toolkit.view.util.LayoutHelper;

public class Switch extends RelativeLayout {
    private static final String TAG = "Switch";

    protected boolean on = false;

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Switch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The click listener is set on attach and cleared on detach, so clicks toggle the switch
        // only while it is in a window.
        setOnClickListener(onClickListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnClickListener(null);
    }

    /**
     * Both hooks do nothing here, so a plain Switch shows nothing unless a subclass overrides
     * them.
     */
    protected void updateSize(int width, int height) {
    }

    protected void updateState(boolean on, boolean animated) {
    }

    public final void setSwitchSize(int widthDP, int heightDP) {
        updateSize(widthDP, heightDP);
        LayoutHelper.runOnNextLayout(this, new Runnable() {
            @Override
            public void run() {
                // forced is needed because the state has not changed. Without it, setOn would
                // return early and the parts would never be placed. This also calls the callback
                // again with the current state.
                setOn(on, false, true);
            }
        });
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click always animates, because setOn(boolean) defaults animated to true.
            setOn(!on);
        }
    };

    public boolean isOn() {
        return on;
    }

    public final void setOn(boolean on) {
        setOn(on, true);
    }

    public final void setOn(boolean on, boolean animated) {
        setOn(on, animated, false);
    }

    public final void setOn(boolean on, boolean animated, boolean forced) {
        // Example: if the switch is already on, setOn(true) does nothing, while setOn(true, false,
        // true) reapplies the state and notifies again.
        if (this.on != on || forced) {
            this.on = on;
            updateState(on, animated);

            // The callback is read on every change. If get returns null, the state still changes
            // but no one is told.
            final OnSwitchStateChangedCallback callback = callbackWR.get();
            if (callback != null) {
                callback.onSwitchStateChanged(this, on);
            }
        }
    }

    private final WR<OnSwitchStateChangedCallback> callbackWR = new WR<>();


    public void setCallback(OnSwitchStateChangedCallback callback) {
        this.callbackWR.set(callback);
    }

    /**
     * Fills its bounds with a rounded rectangle whose corner radius is half its height, so a part
     * wider than tall has semicircular ends. Its Paint is shared with sibling parts, so onDraw
     * sets this part's color on it before each draw.
     */
    protected static class ButtonPart extends View {
        public int color;
        private Paint paint;
        private RectF backgroundRect;
        private int radius;

        public ButtonPart(int color, Paint paint, Context context) {
            super(context);
            this.color = color;
            this.paint = paint;
            backgroundRect = new RectF();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);

            // Left and top stay 0 from the new RectF, so the rect spans the view's local bounds.
            // For example, a 90×50 part gets a radius of 25.
            backgroundRect.right = getWidth();
            backgroundRect.bottom = getHeight();
            radius = getHeight() / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setColor(color);
            canvas.drawRoundRect(backgroundRect, radius, radius, paint);
        }
    }

    public interface OnSwitchStateChangedCallback {
        void onSwitchStateChanged(Switch s, boolean state);
    }
}
