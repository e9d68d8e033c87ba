/*
 * Static helpers that hide or show the soft keyboard for a view, doing nothing for a null view.
 * Hiding asks the InputMethodManager with both of the view's window tokens. Showing makes the view
 * focusable and, when an Activity comes back for its context, sets that window's soft input mode;
 * otherwise it asks the manager directly.
 */
package com.evdelix.toolkit.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.evdelix.toolkit.object.SC;

public class KeyboardHelper {

    private static final String TAG = "KeyboardHelper";

    private KeyboardHelper() {}

    public static void hideKeyboard(View v) {
        hideKeyboard(v, false);
    }

    public static void hideKeyboard(View v, boolean clearFocus) {

        if (v == null) {
            return;
        }

        if(clearFocus) {
            v.clearFocus();
        }

        InputMethodManager imm = getInputMethodManager(v.getContext());
        // Both tokens are tried so the keyboard is hidden whether it is tied to the view's own
        // window or to the application window.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    public static void showKeyboard(View v) {
        showKeyboard(v, false);
    }

    public static void showKeyboard(View v, boolean updateFocus) {

        if (v == null) {
            return;
        }

        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        if(updateFocus) {
            v.clearFocus();
            v.requestFocus();
        }

        // With an Activity the window's soft input state is set to visible; without one the
        // manager is asked to toggle the keyboard and then show it implicitly for this view.
        final Activity activity = SC.ast(v.getContext(), Activity.class);
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            InputMethodManager imm = getInputMethodManager(v.getContext());
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
