package com.evdelix.toolkit.notification;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner over a dimmed full screen. It cannot be cancelled by the user; the code that showed it
 * dismisses it (NotificationManager also does on every activity pause).
 */
public class FullScreenLoadingDialog extends Dialog {

    public FullScreenLoadingDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setCancelable(false);

        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(Color.argb(128, 0, 0, 0));
        frame.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(frame);
    }
}
