package com.evdelix.toolkit.animation;

import android.animation.Animator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of animations made of several animators. start() makes this the listener of each animator,
 * so subclasses see every child's end in onAnimationEnd, and they report progress to the Listener
 * through callListenerStep and callListenerEnd.
 */
public abstract class RoamMultiAnimation implements Animator.AnimatorListener {

    public interface Listener {
        void onAnimationStep(int done, int total);

        void onAnimationEnd();
    }

    protected final List<Animator> animators = new ArrayList<>();

    private Listener listener;

    public void add(Animator animator) {
        animators.add(animator);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        for (Animator a : animators) {
            // Removed first so a repeated start does not add this listener twice.
            a.removeListener(this);
            a.addListener(this);
        }
    }

    public void stop() {
    }

    protected void callListenerEnd() {
        if (listener != null) listener.onAnimationEnd();
    }

    protected void callListenerStep(int done, int total) {
        if (listener != null) listener.onAnimationStep(done, total);
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
