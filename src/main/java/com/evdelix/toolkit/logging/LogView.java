package com.evdelix.toolkit.logging;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An on-screen log. Link it with RLog.linkToLogView, and RLog.viewLog lines are added to the end.
 */
public class LogView extends TextView {

    public LogView(Context context) {
        super(context);
    }

    public LogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Appends the parts, joined without separators, as one line. The text is added on the UI
     * thread, so any thread may write.
     */
    public void write(Object... parts) {
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            line.append(part);
        }
        line.append('\n');
        final String text = line.toString();
        post(new Runnable() {
            @Override
            public void run() {
                append(text);
            }
        });
    }
}
