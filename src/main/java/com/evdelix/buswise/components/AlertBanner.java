/*
 * A full-width red banner with a white icon and white text. It parks just above its parent's top
 * edge and slides down to y = 0 on show, then back up on hide or on a tap. The showing flag makes
 * hide do nothing while the banner is already hidden.
 */
package com.evdelix.buswise.components;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.evdelix.buswise.R;
import com.evdelix.toolkit.view.ViewHelper;
import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.evdelix.toolkit.view.util.LayoutHelper;

public class AlertBanner extends LinearLayout {

    private static final String TAG = "AlertBanner";

    /**
     * Given in dp, since BWIconView.setTextSize applies COMPLEX_UNIT_DIP.
     */
    private static final int ICON_SIZE = 28;
    private static final int VIEW_MARGIN = 8;
    private static final int Y_PADDING = 6;

    private int backgroundColor;
    private boolean showing = false;

    private BWIconView iconView;
    private BWTextView textView;

    public AlertBanner(Context context) {
        super(context);

        init(context);
    }

    public AlertBanner(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
        setupAttributes(context, attrs);
    }

    private void init(final Context context) {
        backgroundColor = getResources().getColor(R.color.app_colour_red);

        setOrientation(HORIZONTAL);
        setBackgroundColor(backgroundColor);
        setGravity(Gravity.CENTER);

        int yPadding = ViewHelper.px(Y_PADDING);
        setPadding(0, yPadding, 0, yPadding);

        // setup icon
        iconView = new BWIconView(context);
        iconView.setTextSize(ICON_SIZE);
        iconView.setTextColor(Color.WHITE);
        addView(iconView, ParamBuilder.lin().wrapped().margin(VIEW_MARGIN).build());

        // setup text
        textView = new BWTextView(context);
        textView.setTextColor(getResources().getColor(R.color.app_colour_white));
        textView.setTextSize(18);
        addView(textView, ParamBuilder.lin().wrapped().margin(VIEW_MARGIN).build());

        // Any tap on the banner dismisses it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        setLayoutParams(ParamBuilder.rel().fillWrapped().build());

        // start hidden above the top edge once the height is known
        LayoutHelper.runOnNextLayout(this, new Runnable() {
            @Override
            public void run() {
                // The height is 0 until the first layout, so the offset must wait for it. Moving
                // up by the full height puts the bottom edge at the parent's top.
                setY(-getHeight());
            }
        });

    }

    private void setupAttributes(Context context, AttributeSet attrs) {
    }

    /**
     * The id names a string resource whose text is a glyph of the icon font.
     */
    public void setIcon(final @StringRes int icon) {
        iconView.setText(icon);
    }

    public void setText(final String text) {
        textView.setText(text);
    }

    public void setText(final @StringRes int text) {
        textView.setText(text);
    }

    /**
     * Both show overloads set the text before animating, so the new text is in place as the banner
     * slides in.
     */
    public void show(final @StringRes int text) {
        textView.setText(text);
        show();
    }

    public void show(final String text) {
        textView.setText(text);
        show();
    }

    public void show() {
        showing = true;

        // show does not check showing, so calling it again only restarts a 300 ms animation to the
        // same place.
        animate().y(0).setDuration(300);
    }

    public void hide() {
        if (!showing) return;

        showing = false;

        // Reads the current height, so a banner whose height changed after layout still slides
        // fully out of view.
        animate().y(-getHeight()).setDuration(300);
    }

}
