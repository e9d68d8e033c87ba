/*
 * A ScrollView with overscroll and scrollbars turned off that reports its scrolling through an
 * AbsListView.OnScrollListener and lets a touch listener take events away from scrolling. A fling
 * sets the state to Fling, and each scroll change sets TouchScroll unless a fling is under way. A
 * task posted after every scroll change sets Idle once no further change arrives within the delay.
 * The touch listener runs before normal dispatch, and its result decides whether this view
 * intercepts or scrolls on that event.
 */
package com.evdelix.toolkit.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.evdelix.toolkit.tasks.TaskManager;

public class RoamScrollView extends ScrollView {

    private static final String TAG = "RoamScrollView";

    public RoamScrollView(Context context) {
        super(context);
        setup(context);
    }

    public RoamScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public RoamScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup (Context context) {
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Disable Scrollbars
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        init(context);
    }

    protected void init (Context context) {}

    private AbsListView.OnScrollListener onScrollListener;

    public void setOnScrollListener (AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    /**
     * None is only the start value, so the first real state is always reported.
     */
    private static class ScrollState {
        private static final int None = -1;
        private static final int Idle = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        private static final int TouchScroll = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
        private static final int Fling = AbsListView.OnScrollListener.SCROLL_STATE_FLING;
    }

    private int currentScrollState = ScrollState.None;
    /**
     * Listeners hear only real changes, and the view argument is null because this is not an
     * AbsListView.
     */
    private void setScrollState (int state) {
        if (state != currentScrollState) {
            currentScrollState = state;
            if (onScrollListener != null)
                onScrollListener.onScrollStateChanged(null, state);
        }
    }

    @Override
    public void fling(int velocityY) {
        setScrollState(ScrollState.Fling);
        super.fling(velocityY);
    }

    private int scrollX = 0, scrollY = 0;
    private final Runnable scrollStoppedRunnable = new Runnable() {
        @Override public void run() {
            setScrollState(ScrollState.Idle);
        }
    };
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        scrollY = t;
        setScrollY(t);
        scrollX = l;
        setScrollX(l);

        if (onScrollListener != null)
            onScrollListener.onScroll(null,
                    scrollY, -1, getHeight());

        // Each scroll change cancels the pending idle task and posts a new one at the end. Idle
        // therefore fires only after scrolling has paused for the 100 delay passed to
        // TaskManager.postDelayed.
        TaskManager.cancel(scrollStoppedRunnable);

        // A fling keeps its state until the idle task runs.
        if (currentScrollState != ScrollState.Fling)
            setScrollState(ScrollState.TouchScroll);

        super.onScrollChanged(l, t, oldl, oldt);

        TaskManager.postDelayed(100, scrollStoppedRunnable);
    }

    private boolean ignoreScroll = false;

    private OnTouchListener onTouchListener;

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Kept here only, and held strongly: dispatchTouchEvent calls it once per event, and the
        // base view must not call it again.
        onTouchListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent evt) {
        OnTouchListener listener = onTouchListener;
        // Recomputed for each event, so a listener can take part of a gesture and leave the rest
        // to scrolling.
        ignoreScroll =listener != null && listener.onTouch(this, evt);
        return super.dispatchTouchEvent(evt);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent evt) {
        // While the listener is taking events, the scroll view does not steal them from its
        // children.
        return !ignoreScroll && super.onInterceptTouchEvent(evt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An event the listener took is consumed here without scrolling.
        return ignoreScroll || super.onTouchEvent(ev);
    }

}
