/*
 * Starts every animator in the inherited animators list together. The end of the animator with the
 * longest duration ends the group, and every other animator's end is reported as a step.
 */
package com.evdelix.toolkit.animation;

import android.animation.Animator;

/**
 * Animation Group
 * Takes all the stuff you added to it and changes them at the same time.
 */
public class AnimationGroup extends RoamMultiAnimation {

    private static final String TAG = AnimationGroup.class.getSimpleName();

    private Animator slowestAnimator = null;
    private int completeCount = 0;

    /**
     * Starts all the added animations
     */
    @Override
    public void start() {
        super.start();
        completeCount = 0;

        if (animators.size() != 0) {
            long slowest = 0;

            for (Animator a : animators) {
                // Only a strictly longer duration replaces the choice, so among equal durations
                // the earliest in the list is chosen.
                if (a.getDuration() > slowest) {
                    slowestAnimator = a;
                    slowest = a.getDuration();
                }
            }

            for (Animator a : animators) {
                a.start();
            }
        }
    }

    @Override
    public void stop() {
        for (Animator a : animators) {
            a.end();
        }

        super.stop();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (animation == slowestAnimator) {
            callListenerEnd();
        } else {
            // With three animators, the two others report steps 1 and 2 of 3. The slowest one's
            // end is not counted.
            completeCount++;
            callListenerStep(completeCount, animators.size());
        }
    }
}
