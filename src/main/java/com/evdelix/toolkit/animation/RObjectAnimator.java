/*
 * Wraps an ObjectAnimator in a chainable builder that posts its own start to TaskManager, unless
 * start or dontAutoRun cancels that post first. When built with a non-null target, it listens to
 * its own animator. It forwards each event to an optional external listener, runs optional start
 * and end actions, and records itself in a static map keyed by target so
 * terminateAnimatorForObject can cancel the newest animation of an object. Once the animator ends
 * or is cancelled, the wrapper drops its actions and listeners.
 */
package com.evdelix.toolkit.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.animation.Interpolator;

import com.evdelix.toolkit.tasks.TaskManager;

import java.util.HashMap;

public class RObjectAnimator implements Animator.AnimatorListener, Runnable {
    private static final String TAG = RObjectAnimator.class.getSimpleName();

    private final ObjectAnimator objectAnimator;
    private Animator.AnimatorListener externalListener;

    private Runnable startAction;
    private Runnable endAction;
    private Runnable autoStartRunnable;

    /**
     * Maps each target to the newest wrapper built for it. A later wrapper for the same target
     * replaces the entry, and entries leave only through terminateAnimatorForObject.
     */
    private static final HashMap<Object, RObjectAnimator> CACHE = new HashMap<>();

    /**
     * Keeps the progress value in the property itself rather than in the target, so get ignores
     * its object and every target animated with one instance shares one value. Each set passes the
     * new value to update.
     */
    public static abstract class ProgressProperty extends Property<Object, Float> {

        private float progress = 0;

        public ProgressProperty() {
            super(Float.class, "progress");
        }

        @Override
        public final Float get(Object object) {
            return progress;
        }

        @Override
        public final void set(Object object, Float value) {
            progress = value;
            update(progress);
        }

        public abstract void update(float progress);

    }

    /**
     * Only fixes the value type to Float and the name to progress. Subclasses still supply get and
     * set for their own target type.
     */
    public static abstract class StaticProgressProperty<T> extends Property<T, Float> {

        public StaticProgressProperty() {
            super(Float.class, "progress");
        }

    }

    private RObjectAnimator(Object target, ObjectAnimator animator) {
        objectAnimator = animator;

        // With a null target nothing is listened to, cached or auto-started, so the caller must
        // call start.
        if (target != null) {
            objectAnimator.addListener(this);
            CACHE.put(target, this);

            // All animations are auto run after the code that built them has finished
            autoStartRunnable = new Runnable() {
                @Override
                public void run() {
                    RObjectAnimator.this.start();
                }
            };
            TaskManager.post(autoStartRunnable);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (externalListener != null) externalListener.onAnimationStart(animation);
        if (startAction != null) startAction.run();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (externalListener != null) externalListener.onAnimationEnd(animation);
        if (endAction != null) endAction.run();
        tidy();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (externalListener != null) externalListener.onAnimationCancel(animation);
        tidy();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if (externalListener != null) externalListener.onAnimationRepeat(animation);
    }

    /**
     * Called on end and on cancel; a cancel runs no endAction. Removing all listeners also
     * detaches this wrapper, so a later restart of the same animator runs no actions or external
     * listener.
     */
    private void tidy() {
        endAction = null;
        startAction = null;
        externalListener = null;
        objectAnimator.removeAllListeners();
    }

    public RObjectAnimator dontAutoRun() {
        TaskManager.cancel(autoStartRunnable);
        return this;
    }

    public RObjectAnimator withStartAction(Runnable action) {
        startAction = action;
        return this;
    }

    public RObjectAnimator withEndAction(Runnable action) {
        endAction = action;
        return this;
    }

    public RObjectAnimator setListener(Animator.AnimatorListener listener) {
        externalListener = listener;
        return this;
    }

    public RObjectAnimator setDuration(long time) {
        objectAnimator.setDuration(time);
        return this;
    }

    public RObjectAnimator setStartDelay(long time) {
        objectAnimator.setStartDelay(time);
        return this;
    }

    public RObjectAnimator setInterpolator(Interpolator interpolator) {
        objectAnimator.setInterpolator(interpolator);
        return this;
    }

    @Override
    public void run() {
        start();
    }

    /**
     * Cancels the pending auto-start first, so the animator is not started a second time when the
     * posted task runs.
     */
    public RObjectAnimator start() {
        TaskManager.cancel(autoStartRunnable);
        objectAnimator.start();
        return this;
    }

    public void end() {
        objectAnimator.end();
    }

    public void cancel() {
        objectAnimator.cancel();
    }

    /* Static Building */
    public static RObjectAnimator wrap(ObjectAnimator animator) {
        return new RObjectAnimator(animator.getTarget(), animator);
    }

    public static <T> RObjectAnimator ofInt(T target, Property<T, Integer> property, int... values) {
        return new RObjectAnimator(target, ObjectAnimator.ofInt(target, property, values));
    }
    public static <T> RObjectAnimator ofFloat(T target, Property<T, Float> property, float... values) {
        return new RObjectAnimator(target, ObjectAnimator.ofFloat(target, property, values));
    }

    public static void terminateAnimatorForObject(Object target, RObjectAnimator onlyThisOne) {
        if (target == null) return;

        if (CACHE.containsKey(target)) {
            RObjectAnimator old = CACHE.get(target);

            // A different wrapper passed as onlyThisOne leaves the cached one running. Once found,
            // the entry is removed either way.
            if ((onlyThisOne == null || onlyThisOne == old) && old.objectAnimator.isRunning()) {
                old.cancel();
            }

            CACHE.remove(target);
        }
    }

}
