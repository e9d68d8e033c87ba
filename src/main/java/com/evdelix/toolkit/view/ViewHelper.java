/*
 * Collects stateless layout helpers. They cover dp/pixel conversion from a density ratio cached in
 * a static field, view positions summed up the parent chain, access to an activity's decor root,
 * and integer arithmetic for centring or spacing a row of equal frames. An instance only wraps one
 * view to look up its descendants by id. findDensityRatio must run once with a Context before px
 * or dp give meaningful results.
 */
package com.evdelix.toolkit.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.evdelix.toolkit.device.DeviceDetails;
import com.evdelix.toolkit.object.SC;

public class ViewHelper {
    // Constants
    private static final String TAG = "ViewHelper";
    /**
     * -1 marks the ratio as not yet computed; until findDensityRatio runs, px and dp multiply or
     * divide by -1.
     */
    private static float DENSITITY_RATIO = -1f;
    public static final int DEFAULT_ANIMATION_TIME = 270;
    /**
     * Assigning this listener with setOnClickListener still makes the view clickable, so taps are
     * consumed with no action.
     */
    public static final View.OnClickListener BLANK_LISTENER = new View.OnClickListener() {
        @Override
        public void onClick(View v) { /* intentionally empty */ }
    };

    // Variables
    private final View view;

    // Constructor
    private ViewHelper(View view) {
        this.view = view;
    }

    public <T extends View> T getViewById(int id) {
        return view.findViewById(id);
    }

    public static ViewHelper wrap(View view) {
        return new ViewHelper(view);
    }

    public static float getPercentageFromCenter(View view, int margin) {
        if(view == null) {
            return 0f;
        } else {

            // The view's horizontal centre, shifted left by margin, with the width halved by
            // integer division. The result is 0 when that centre sits at the screen's middle and 1
            // at either edge. For example, half width 540, x 100, width 200 and margin 0 give
            // centre 200, distance 340, about 0.63.
            float viewCenter = view.getX() - margin + (view.getWidth() / 2);
            float dist = Math.abs(DeviceDetails.getScreenHalfWidth() - viewCenter);

            return dist / DeviceDetails.getScreenHalfWidth();
        }
    }

    /**
     * This method finds the device's density ratio.
     * This is used to create adaptive pixel sizes for devices.
     */
    public static void findDensityRatio(Context context) {
        // Computed only once, so later calls keep the first value even with another Context.
        // densityDpi 480 over the default 160 gives 3.0, so px(10) returns 30 and dp(45) returns
        // 15, with results truncated toward zero.
        if(DENSITITY_RATIO == -1f) {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            DENSITITY_RATIO = ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        }
    }

    public static int px(float dp) {
        int px = 0;
        if(dp != 0 && DENSITITY_RATIO != 0) {
            px = (int) (dp * DENSITITY_RATIO);
        }

        return px;
    }

    public static int dp(int px) {
        int dp = 0;
        if(px != 0 && DENSITITY_RATIO != 0) {
            dp = (int) (px / DENSITITY_RATIO);
        }

        return dp;
    }

    public static PointF getPositionInContent(View ghostFrame) {
        if(ghostFrame != null) {
            // Sums getX and getY, which include translation, from this view up to the root view's
            // direct child. That child counts as the origin and adds nothing itself; a null view
            // or null parent ends the sum at zero.
            View p = SC.ast(ghostFrame.getParent(), View.class);
            if(p == ghostFrame.getRootView()) {
                return new PointF();
            } else {
                PointF parent = getPositionInContent(p);
                return new PointF(
                    ghostFrame.getX() + parent.x,
                    ghostFrame.getY() + parent.y
                );
            }
        } else {
            return new PointF();
        }
    }

    public static float getYInContent(View ghostFrame) {
        if(ghostFrame != null) {
            // Same walk as getPositionInContent, on the y axis only.
            View p = SC.ast(ghostFrame.getParent(), View.class);
            return (p == ghostFrame.getRootView())
                ? 0f
                : ghostFrame.getY() + getYInContent(p);
        } else {
            return 0f;
        }
    }

    public static float getXInContent(View ghostFrame) {
        if(ghostFrame != null) {
            View p = SC.ast(ghostFrame.getParent(), View.class);
            return (p == ghostFrame.getRootView())
                    ? 0f
                    : ghostFrame.getX() + getXInContent(p);
        } else {
            return 0f;
        }
    }

    /**
     * Layout bounds relative to the parent, with no translation applied.
     */
    public static Rect getViewFrameInPixels(View view) {
        return new Rect(
            view.getLeft(),
            view.getTop(),
            view.getRight(),
            view.getBottom()

        );
    }

    public static ViewGroup getOverlay(Activity activity) {
        ViewGroup vg;
        try {
            vg = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        } catch(NullPointerException npe) {
            Log.e(TAG, "NullPointerException while getting overlay");
            vg = null;
        }
        return vg;
    }

    public static ViewGroup getOverlay(View view) {
        ViewGroup vg = null;
        Context context = view.getContext();
        // A view whose context is not the Activity itself, for example one wrapped in a
        // ContextWrapper, gets null.
        if(context instanceof Activity) {
            vg = getOverlay((Activity) context);
        } else {
            Log.e(TAG, "Cannot get overlay, view context is not an activity");
        }
        return vg;
    }

    public static int offsetForView(int frameSize, int surroundingSize, int padding, int numberOfViews) {
        // Leading offset that centres numberOfViews frames with padding between them. For example,
        // surroundingSize 1000, frameSize 200, padding 50 and three views give (1000 - 600 - 100)
        // / 2 = 150. A row wider than the space clamps to 0.
        int offset = (surroundingSize - (numberOfViews * frameSize) - (numberOfViews - 1) * padding) / 2;
        return (offset < 0) ? 0 : offset;
    }

    public static int paddingForStaggeredViews(int frameSize, int surroundingSize, int numberOfViews) {
        // Equal gaps before, between and after the frames: 1000 wide with three 200 frames leaves
        // 400, split into 4 gaps of 100. An overfull row gives 0.
        int partialPadding = surroundingSize - (numberOfViews * frameSize);
        int padding = partialPadding / (numberOfViews + 1);
        return (padding < 0) ? 0 : padding;
    }

    public static int sizeThatFits(int availableImageWidth, int columns, int availableImageHeight, int rows) {
        // Largest square cell that fits the grid: 900 over 3 columns is 300 and 1000 over 4 rows
        // is 250, so the result is 250. columns and rows must be nonzero or the integer division
        // throws.
        int calculatedWidth = availableImageWidth / columns;
        int calculatedHeight = availableImageHeight / rows;
        return (calculatedWidth < calculatedHeight) ? calculatedWidth : calculatedHeight;
    }
}
