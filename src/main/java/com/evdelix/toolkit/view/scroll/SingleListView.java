/*
 * A ListView whose internal adapter has one row when content is set and none when it is null; that
 * row is always the content view itself.
 */
package com.evdelix.toolkit.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evdelix.toolkit.view.adapters.BasicAdapter;

/*
*   Basic ListView that allows a single View to be inserted, like a loading view
*
* */

public class SingleListView extends ListView {

    private static final String TAG = "SingleListView";

    public SingleListView(Context context) {
        super(context);
        setup(context);
    }

    public SingleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public SingleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    private void setup (Context context) {
        // The adapter field is initialized after the super constructor returns and before this
        // runs, so it is already set here.
        setAdapter(adapter);
        init(context);
    }

    private void init (Context context) {}

    private final BasicAdapter adapter = new BasicAdapter() {
        @Override
        public int getCount() {
            return content == null ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored; the same view object is handed back every time.
            return content;
        }
    };

    private View content;
    public void setContent (View view) {
        content = view;
        // Passing null empties the list.
        adapter.notifyDataSetChanged();
    }

}
