package com.evdelix.toolkit.dropdown;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelix.toolkit.tasks.TaskManager;
import com.evdelix.toolkit.view.ViewHelper;
import com.evdelix.toolkit.view.util.LayoutHelper;

/**
 * A message shown across the top of an activity's root view. It joins DropdownCenter's stack when
 * shown, and leaves it when tapped or when its display time runs out.
 */
public class DropdownMessage extends TextView {

    private static final String TAG = "DropdownMessage";

    /** How long a message stays up; refresh() starts the time again. */
    private static final long DISPLAY_TIME = 3000;

    private final ViewGroup base;
    private final long id;
    private DropdownTemplate template;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private final Runnable repositionRunnable = new Runnable() {
        @Override
        public void run() {
            DropdownCenter.getController().reposition();
        }
    };

    /**
     * @param base the view the message is added to; with null the message is never shown
     */
    public DropdownMessage(Activity activity, ViewGroup base) {
        super(activity);
        this.base = base;
        this.id = DropdownCenter.getController().requestId();

        setTextColor(Color.WHITE);
        setBackgroundColor(Color.argb(230, 40, 40, 40));
        int padding = ViewHelper.px(10f);
        setPadding(padding, padding, padding, padding);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Shows the template's text and puts the message on top of the stack.
     */
    public void applyTemplate(DropdownTemplate template) {
        this.template = template;
        setText(template.getMessage());

        if (base == null) {
            Log.e(TAG, "No base view, message not shown");
            return;
        }
        base.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        DropdownCenter.getController().createMessage(this);
        // The height is 0 until laid out, so the stack is placed again once it is known.
        LayoutHelper.runOnNextLayout(this, repositionRunnable);
        TaskManager.postDelayed(DISPLAY_TIME, dismissRunnable);
    }

    /**
     * Shows the template's text again and restarts the display time.
     */
    public void refresh() {
        setText(template.getMessage());
        TaskManager.cancel(dismissRunnable);
        TaskManager.postDelayed(DISPLAY_TIME, dismissRunnable);
    }

    public boolean matchesSingularTemplate(DropdownTemplate other) {
        return template != null && template.isSingular() && template.getSingularId().equals(other.getSingularId());
    }

    public void setPosition(int y) {
        setY(y);
    }

    /**
     * Removes the message and takes it off the stack.
     */
    public void dismiss() {
        destroy();
        DropdownCenter.getController().finishMessage(this);
    }

    /**
     * Removes the message without touching the stack, because destroyAll calls this while it walks
     * the stack and clears it afterwards.
     */
    public void destroy() {
        TaskManager.cancel(dismissRunnable);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    public String toString() {
        return "DropdownMessage " + id;
    }
}
