/*
 * A dialog view built from the dialog_action layout. It shows an icon, a message, a primary action
 * button with a loading spinner and an optional negative button. Showing and dismissing only
 * switch this view between VISIBLE and GONE. While the background overlay is visible it consumes
 * every touch. Callers set the content and the listeners, then call show.
 */
package com.evdelix.buswise.components;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evdelix.buswise.R;
import com.evdelix.toolkit.string.StringHelper;

public class BWActionDialog extends RelativeLayout {

    private static final String TAG = "BWActionDialog";

    private ImageView icon;
    private BWTextView message;

    private View actionBtn;
    private BWTextView actionBtnText;

    private BWTextView negativeBtn;
    private View buttonSeparator;

    private View backgroundOverlay;

    private ProgressBar loader;

    private boolean loading = false;

    public BWActionDialog(final Context context) {
        super(context);

        init(context);
    }

    public BWActionDialog(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init(context);
        setupAttributes(context, attrs);
    }

    private void init(final Context context) {
        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.dialog_action, this, true);

        icon = (ImageView)findViewById(R.id.dialog_action_icon);
        message = (BWTextView)findViewById(R.id.dialog_action_text);

        actionBtn = findViewById(R.id.dialog_action_btn);
        actionBtnText = (BWTextView)findViewById(R.id.dialog_action_btn_text);
        loader = (ProgressBar)findViewById(R.id.dialog_action_btn_loader);

        negativeBtn = (BWTextView)findViewById(R.id.dialog_negative_btn);
        negativeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss is the default negative action, until setNegativeAction or
                // setNegativeText replaces it.
                dismiss();
            }
        });
        buttonSeparator = findViewById(R.id.dialog_btn_separator);

        backgroundOverlay = findViewById(R.id.dialog_action_background);
        // swallow touches so they don't reach views behind the dialog
        backgroundOverlay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void setupAttributes(final Context context, final AttributeSet attrs) {
    }

    /**
     * Each argument must be a valid resource id; there is no -1 sentinel here.
     */
    public void setContent(final @DrawableRes int drawable, final @StringRes int message, final @StringRes int actionText) {
        setIcon(drawable);
        setText(message);
        setActionText(actionText);
    }

    public void setIcon(final @DrawableRes int drawable) {
        icon.setImageDrawable(getResources().getDrawable(drawable));
    }

    public void setText(final String message) {
        this.message.setText(message);
    }

    public void setText(final @StringRes int text) {
        this.message.setText(text);
    }

    public void setActionText(final String actionText) {
        actionBtnText.setText(actionText);
    }

    public void setActionText(final @StringRes int actionText) {
        actionBtnText.setText(actionText);
    }

    /**
     * The dialog does not dismiss itself on the action, so the listener must call dismiss when it
     * should close.
     */
    public void setAction(final OnClickListener onClickListener) {
        actionBtn.setOnClickListener(onClickListener);
    }

    /**
     * When StringHelper.isNull rejects the text, the button and its separator are hidden and the
     * button's listener is cleared. The visible branch does not restore a listener, so
     * setNegativeAction(null) brings back dismiss.
     */
    public void setNegativeText(final String negativeText) {
        if (StringHelper.isNull(negativeText)) {
            negativeBtn.setVisibility(GONE);
            negativeBtn.setText("");
            buttonSeparator.setVisibility(GONE);
            negativeBtn.setOnClickListener(null);
        } else {
            negativeBtn.setVisibility(VISIBLE);
            buttonSeparator.setVisibility(VISIBLE);
            negativeBtn.setText(negativeText);
        }
    }

    public void setNegativeText(final @StringRes int negativeText) {
        // -1 stands for no negative button. Any other value is resolved as a string resource.
        setNegativeText((negativeText == -1) ? null : getResources().getString(negativeText));
    }

    public void setNegativeAction(final OnClickListener onClickListener) {
        // Null does not remove the listener; it restores dismiss.
        if (onClickListener == null) {
            negativeBtn.setOnClickListener(dismissClickListener);
        } else {
            negativeBtn.setOnClickListener(onClickListener);
        }
    }

    public void showBackgroundOverlay(final boolean showOverlay) {
        // An INVISIBLE view gets no touch events, so hiding the overlay lets touches reach the
        // views behind the dialog.
        backgroundOverlay.setVisibility(showOverlay ? VISIBLE : INVISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    /**
     * INVISIBLE counts as not showing, the same as GONE.
     */
    public boolean isShowing() {
        return (getVisibility() == VISIBLE);
    }

    public void setLoading(boolean loading) {
        // The check makes repeated calls with the same value no-ops, so the fade animations are
        // not restarted.
        if (this.loading != loading) {
            this.loading = loading;
            // A crossfade: when loading starts, the text fades out in 50 ms and the loader fades
            // in over 200 ms. When loading stops, the two reverse.
            loader.animate().alpha(loading ? 1 : 0).setDuration(loading ? 200 : 50);
            actionBtnText.animate().alpha(loading ? 0 : 1).setDuration(loading ? 50 : 200);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void hideButtons() {
        // None of the methods here makes the button row visible again.
        findViewById(R.id.dialog_btns).setVisibility(GONE);
        findViewById(R.id.dialog_separator).setVisibility(GONE);
    }

    /**
     * Field initializers run right after super() and before init, so this listener is set before
     * any method could use it.
     */
    private OnClickListener dismissClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

}
