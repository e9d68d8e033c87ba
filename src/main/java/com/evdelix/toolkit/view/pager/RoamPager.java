package com.evdelix.toolkit.view.pager;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Base of the toolkit's pagers. A subclass builds its adapter in createAdapter and supplies the
 * pages through getCount, getItem and getPageTitle.
 */
public class RoamPager extends ViewPager {

    /** The adapter a subclass has built, or null. */
    protected PagerAdapter linkedAdapter;

    public RoamPager(Context context) {
        super(context);
    }

    public RoamPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void createAdapter(Activity activity) {
        createAdapter((Context) activity);
    }

    public void createAdapter(Context context) {
    }

    public void createAdapter(FragmentManager manager) {
    }

    public int getCount() {
        return 0;
    }

    public Object getItem(int position) {
        return null;
    }

    /**
     * Null means no title of its own.
     */
    public CharSequence getPageTitle(int position) {
        return null;
    }

    /**
     * Tells the adapter in use that the pages changed. It goes through getAdapter(), because a
     * subclass may hold its adapter in a field of its own.
     */
    public void reloadData() {
        PagerAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
