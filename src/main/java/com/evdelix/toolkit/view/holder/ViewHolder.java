package com.evdelix.toolkit.view.holder;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Keeps its root view weakly and is stored as that view's tag, which is how from() finds it.
 * Setting it as the tag replaces any earlier tag on the view.
 */
public class ViewHolder {
    private static final String TAG = "ViewHolder";

    private WeakReference<View> viewWeakReference;

    /**
     * Default constructor
     *
     * @param view The root view to attach to the holder
     */
    public ViewHolder(View view) {
        this.viewWeakReference = new WeakReference<>(view);
        view.setTag(this);
    }

    /**
     * Releases the reference to the root view of this holder
     */
    public final void clean() {
        this.viewWeakReference.clear();
    }

    /**
     * Returns the root view of this holder
     *
     * @return The root view of this holder
     */
    public final View getView() {
        // Returns null once the view has been garbage-collected or clean() was called.
        return viewWeakReference.get();
    }

    /**
     * Allows to find any sub view associated with the give id within the root view
     * of this holder
     *
     * @param id The view id to find
     * @return The view associated with the id; or null
     */
    public final View findViewById(int id) {
        final View v = getView();
        return v == null ? null : v.findViewById(id);
    }

    /**
     * Allows to find any sub view associated with the give id within the root view
     * of this holder and casted as a specific instance of view
     *
     * @param id The view id to find
     * @return The view associated with the id as a specific instance of view; or null
     */
    @SuppressWarnings("unchecked")
    public final <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Convenience method
     *
     * @return The view holder from the given view
     */
    public static <T extends ViewHolder> T from(View masterView) {
        // The cast to T is unchecked, so a mismatched type fails at the caller. Returns null when
        // the view has no tag.
        return (T) masterView.getTag();
    }
}
