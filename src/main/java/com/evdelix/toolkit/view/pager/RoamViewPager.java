/*
 * Drives the pager with one internal PagerAdapter whose pages are plain views. The adapter asks
 * objectCache for a view to reuse, lets the subclass fill it through getViewForPosition, records
 * it as active for its position and adds it to the container; destroyItem undoes all of this. Each
 * page view gets one click listener, whose stored index is updated on every bind, and clicks are
 * passed on as item clicks. reloadData refills the current children in place, using the positions
 * objectCache holds for them.
 */
package com.evdelix.toolkit.view.pager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evdelix.toolkit.memory.ObjectCache;
import com.evdelix.toolkit.object.WR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
*   Just a simple wrapper for PagerAdapter
*
* */

public class RoamViewPager extends RoamPager {

    private static final String TAG = "RoamViewPager";

    /*
    *   Used to Cycle thru Number of ViewLists and Reuse Views
    * */
    private final ObjectCache<View> objectCache = new ObjectCache<>();
    private final HashMap<View, IndexOnClickListener> viewClicks = new HashMap<>();
    private final WR<AdapterView.OnItemClickListener> onItemClickListenerWR = new WR<>();
    private final List<View> activeViews = new ArrayList<>();

    private PagerAdapter linkedAdapter = new PagerAdapter() {

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return RoamViewPager.this.getCount();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // The page key returned by instantiateItem is the view itself, so an identity check is
            // enough.
            return v == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The reusable view may be null; the view getViewForPosition returns is what gets
            // added, so subclasses override it to build or refill one.
            View view = objectCache.getNextReusableObject(position);

            view = getViewForPosition(view, position);

            objectCache.setObjectActive(position, view);
            // The index is reset on every bind because a reused view can serve a different
            // position.
            getClickForView(view).index = position;
            container.addView(view);
            activeViews.add(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            activeViews.remove(view);
            objectCache.setObjectInactive(view);
            viewDestroyed(view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = RoamViewPager.this.getPageTitle(position);
            if (title == null)
                title = super.getPageTitle(position);
            return title;
        }
    };

    public View getViewForPosition (@Nullable View reuse, int position) {
        return null;
    }
    protected void viewDestroyed (View view) {}

    public RoamViewPager(Context context) {
        super(context);
    }

    public RoamViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener (AdapterView.OnItemClickListener listener) {
        onItemClickListenerWR.set(listener);
    }

    /**
     * Keyed by view, so each view gets one listener. Entries are not removed here, so the map
     * keeps every view it has bound.
     */
    private IndexOnClickListener getClickForView (View view) {
        IndexOnClickListener listener;
        if (viewClicks.containsKey(view))
            listener = viewClicks.get(view);
        else {
            listener = new IndexOnClickListener(view);
            view.setOnClickListener(listener);
            viewClicks.put(view, listener);
        }
        return listener;
    }

    private void onItemClicked (int index, View clickedView) {
        AdapterView.OnItemClickListener listener = onItemClickListenerWR.get();
        if (listener != null)
            listener.onItemClick(null, clickedView, index, 0);
    }

    @Override
    public void reloadData() {
        super.reloadData();

        int index;
        int count = getChildCount();
        for (int i=0; i<count; i++) {
            View active = getChildAt(i);
            index = objectCache.getCodeForActiveObject(active);
            // -1 marks a child that objectCache has no position for, and that child is skipped.
            if (index != -1)
                getViewForPosition(active, index);
        }
    }

    /**
     * Returns the live list rather than a copy, so it changes as pages are created and destroyed.
     */
    public List<View> getActiveViews() {
        return activeViews;
    }

    @Override
    public void createAdapter (Context context) {
        setAdapter(linkedAdapter);
    }

    private class IndexOnClickListener implements View.OnClickListener {
        private int index = 0;

        private View view;
        public IndexOnClickListener(View view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            onItemClicked(index, view);
        }
    }

}
