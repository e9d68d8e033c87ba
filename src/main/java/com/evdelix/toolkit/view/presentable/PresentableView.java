package com.evdelix.toolkit.view.presentable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdelix.toolkit.activity.RoamActivity;

/**
 * A view shown over a RoamActivity's whole content through RoamActivity.presentView. It takes the
 * touches meant for the content underneath, and back dismisses it.
 */
public class PresentableView extends FrameLayout {

    private RoamActivity activity;

    public PresentableView(Context context) {
        super(context);
        setClickable(true);
    }

    public PresentableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * Called by RoamActivity.presentView. Adds this view on top of the activity's content.
     */
    public void present(RoamActivity activity) {
        this.activity = activity;
        setAlpha(1f);
        activity.getContentView().addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes this view through the activity, which frees it to present another. Animated, the
     * view fades out first.
     */
    public void dismiss(boolean animated) {
        if (animated) {
            animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    activity.removePresentedView(PresentableView.this);
                }
            });
        } else {
            activity.removePresentedView(this);
        }
    }
}
