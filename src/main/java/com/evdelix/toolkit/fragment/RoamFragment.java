/*
 * Fragment base class that inflates a layout id, binds or clears click listeners as it resumes,
 * pauses, attaches and detaches, and starts other activities with optional transition control.
 * Subclasses set layoutId, override updateListeners and setOnClickListeners to wire their views,
 * and override onClick to handle clicks; applyListeners calls both hooks together, and only while
 * a view exists. The present, switch and weak variants share one pattern: build an intent, copy
 * the bundle, start it, then override the pending transition.
 */
package com.evdelix.toolkit.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdelix.toolkit.R;

/**
 *
 * Adds a few features to Fragments
 *
 */
public class RoamFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "RoamFragment";

    /**
     * Sentinels for animationResourceId: DEFAULT keeps the system transition, NONE turns it off,
     * and any other value is used as an enter animation resource.
     */
    public static final int ANIMATION_DEFAULT = -1;
    public static final int ANIMATION_NONE = -2;

    /**
     * -1 means no layout, and onCreateView then falls back to the Fragment default.
     */
    public int layoutId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An existing view is returned first, so a fragment whose view is still present reuses it
        // instead of inflating again.
        return getView() != null ? getView() : layoutId == -1 ? super.onCreateView(inflater, container, savedInstanceState) : inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        applyListeners(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        applyListeners(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        applyListeners(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        applyListeners(false);
    }

    /**
     * true passes null to setOnClickListeners to unhook views, false passes this fragment; nothing
     * happens while getView() is null.
     */
    private void applyListeners(boolean clear) {

        if(getView() != null) {
            updateListeners(clear);
            setOnClickListeners(clear ? null : this);
        }
    }

    protected void updateListeners(boolean clear) {
    }

    public View findViewById(int id) {
        View v = getView();
        if(v == null) {
            return null;
        }
        return v.findViewById(id);
    }

    /**
     * The cast to T is unchecked, so T must match the found view's class; returns null when there
     * is no view or no match.
     */
    public <T extends View> T getViewById(int id) {
        View v = getView();
        if (v != null) {
            View foundView = v.findViewById(id);
            if (foundView != null) {
                return (T) foundView;
            }
        }
        return null;
    }

    @Override
    public void onClick(View view) {

    }

    protected void setOnClickListeners(View.OnClickListener listener) {

    }

    public void presentActivity(Class<?> activityClass, Bundle bundle) {
        presentActivity(activityClass, bundle, ANIMATION_DEFAULT);
    }

    /**
     * getActivity() must be non-null here, so the fragment has to be attached.
     */
    public void presentActivity(Class<?> activityClass, Bundle bundle, int animationResourceId) {

        Intent intent = new Intent(getActivity().getApplicationContext(), activityClass);

        if(bundle != null) {
            intent.putExtras(bundle);
        }

        if(animationResourceId == ANIMATION_NONE) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }

        startActivity(intent);

        // NONE sets both the intent flag and a zero/zero transition; a custom id is paired with
        // R.anim.activity_none as the exit animation.
        if(animationResourceId == ANIMATION_NONE) {
            getActivity().overridePendingTransition(0, 0);
        } else if (animationResourceId != ANIMATION_DEFAULT) {
            getActivity().overridePendingTransition(animationResourceId, R.anim.activity_none);
        }
    }

    public void switchToActivity(Class<?> activityClass, Bundle bundle) {
        switchToActivity(activityClass, bundle, ANIMATION_DEFAULT);
    }

    /**
     * Finishes the host activity right after starting the new one, so back does not return to it.
     */
    public void switchToActivity(Class<?> activityClass, Bundle bundle, int animationResourceId) {
        presentActivity(activityClass, bundle, animationResourceId);
        getActivity().finish();
    }

    public void presentWeakActivity(Class<?> activityClass, Bundle bundle) {
        presentWeakActivity(activityClass, bundle, ANIMATION_DEFAULT);
    }

    public void presentWeakActivity(Class<?> activityClass, Bundle bundle, int animationResourceId) {

        Intent intent = new Intent(getActivity().getApplicationContext(), activityClass);
        // NO_HISTORY keeps the started activity off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        if(bundle != null) {
            intent.putExtras(bundle);
        }

        if(animationResourceId == ANIMATION_NONE) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }

        startActivity(intent);

        if(animationResourceId == ANIMATION_NONE) {
            getActivity().overridePendingTransition(0, 0);
        } else if (animationResourceId != ANIMATION_DEFAULT) {
            getActivity().overridePendingTransition(animationResourceId, R.anim.activity_none);
        }
    }
}
