package com.evdelix.toolkit.view.adapters;

import android.widget.BaseAdapter;

/**
 * A BaseAdapter where a subclass only supplies getCount and getView. Items carry no data object,
 * and each item's id is its position.
 */
public abstract class BasicAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
