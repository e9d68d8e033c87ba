/*
 * Feeds a FragmentPagerAdapter from the pager's own getItem and getCount, so the subclass supplies
 * the pages as fragments.
 */
package com.evdelix.toolkit.view.pager;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;
import android.util.AttributeSet;

/*
*   Just a simple wrapper for FragmentPagerAdapter
*
* */

public class RoamFragmentPager extends RoamPager {

    private static final String TAG = "RoamFragmentPager";

    public RoamFragmentPager(Context context) {
        super(context);
    }

    public RoamFragmentPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void createAdapter (Activity activity) {
        // Passes on the activity's platform FragmentManager, which matches the android.app
        // Fragment type used here.
        RoamFragmentPager.this.createAdapter(activity.getFragmentManager());
    }

    @Override
    public void createAdapter (FragmentManager manager) {
        // The adapter is built only once; later calls, even with another FragmentManager, keep the
        // first one.
        if (linkedAdapter == null) {
            linkedAdapter = new RoamFragmentAdapter(manager);
            setAdapter(linkedAdapter);
        }
    }

    private class RoamFragmentAdapter extends FragmentPagerAdapter {
        public RoamFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Whatever the pager's getItem returns must be a Fragment, or this cast throws
            // ClassCastException.
            return (Fragment) RoamFragmentPager.this.getItem(i);
        }

        @Override
        public int getCount() {
            return RoamFragmentPager.this.getCount();
        }
    }

}
