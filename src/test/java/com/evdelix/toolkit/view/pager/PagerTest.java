/*
 * Checks the two pagers once they are given an activity. RoamViewPager asks a subclass for its
 * count, titles and page views. It reuses a view when given one, reports page clicks to its
 * listener, and rebinds on reloadData. RoamFragmentPager shows the fragment that getItem returns
 * for each page. Each test sets the pager as the activity's content and calls createAdapter, then
 * runs the main looper so the pages are in place before its children are read.
 */
package com.evdelix.toolkit.view.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {

    /** Three text pages named by prefix and position. */
    static class TextPager extends RoamViewPager {
        /**
         * Read on every bind, so changing it and calling reloadData shows the new text.
         */
        String prefix = "Page ";
        TextPager(Context context) { super(context); }
        @Override public int getCount() { return 3; }
        @Override public CharSequence getPageTitle(int position) { return "Title " + position; }
        @Override public View getViewForPosition(View reuse, int position) {
            // Rebinds a view handed back for reuse rather than creating a new one, so both paths
            // must set the text.
            TextView view = reuse != null ? (TextView) reuse : new TextView(getContext());
            view.setText(prefix + position);
            return view;
        }
    }

    /**
     * Public and static with the implicit public no-argument constructor, as the framework needs
     * to be able to create a Fragment class anew.
     */
    public static class TextFragment extends Fragment {
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView view = new TextView(getActivity());
            view.setText("Fragment " + getArguments().getInt("n"));
            return view;
        }
    }

    /** Held by the test, since the pager holds its listener weakly. */
    private final List<Integer> clicked = new ArrayList<>();
    private final AdapterView.OnItemClickListener listener = (parent, view, position, id) -> clicked.add(position);

    @Test
    public void aViewPagerGivenAnActivityShowsItsPagesAndTitlesReportsClicksAndRebinds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextPager pager = new TextPager(activity);
        activity.setContentView(pager);
        pager.createAdapter(activity);
        pager.setOnItemClickListener(listener);
        // Runs work queued on the main looper so the pages are laid out before the assertions read
        // them.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull("createAdapter(activity) set an adapter", pager.getAdapter());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Title 2", pager.getAdapter().getPageTitle(2));
        assertEquals("Page 0, Page 1", texts(pager)); // the current page and its neighbour
        // Child 1 shows "Page 1", so clicking it should report position 1 to the listener.
        pager.getChildAt(1).performClick();
        assertEquals(List.of(1), clicked);
        pager.prefix = "Stop ";
        // Only two pages exist as children, and both must show the new prefix after the rebind.
        pager.reloadData();
        assertEquals("Stop 0, Stop 1", texts(pager));
    }

    @Test
    public void aFragmentPagerGivenAnActivityShowsItsFragmentPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoamFragmentPager pager = new RoamFragmentPager(activity) {
            @Override public int getCount() { return 2; }
            // A new fragment for each position, carrying the position under "n" for onCreateView
            // to show.
            @Override public Object getItem(int position) {
                Fragment fragment = new TextFragment();
                Bundle args = new Bundle();
                args.putInt("n", position);
                fragment.setArguments(args);
                return fragment;
            }
        };
        pager.setId(View.generateViewId()); // pages are added to the pager by its id
        activity.setContentView(pager);
        pager.createAdapter(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Each fragment's view is a child of the pager, in position order.
        assertEquals("Fragment 0, Fragment 1", texts(pager));
    }

    /**
     * Joins the text of every child in child order, for example "Page 0, Page 1". Every child is
     * cast to TextView.
     */
    private static String texts(ViewGroup pager) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) texts.add(((TextView) pager.getChildAt(i)).getText().toString());
        return String.join(", ", texts);
    }
}
