/*
 * Checks, with a paused frame clock, three things about RObjectAnimator and one about
 * AnimationGroup. An RObjectAnimator built in a test runs only once the main looper moves on. One
 * held with dontAutoRun never runs. terminateAnimatorForObject stops one part way through, so its
 * end action never runs. An AnimationGroup starts its animators together, reports a step when the
 * faster one ends, and reports its end after the slowest. The fade helper and idleFor share the
 * main looper's clock, so each assertion depends on how many 10 ms steps have been idled.
 */
package com.evdelix.toolkit.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

    /** Frames come only as the clock moves (by default one idle runs a whole animation at once). */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Moves the clock in 10 ms steps, one idle running at most one frame. */
    private static void idleFor(long ms) {
        // The loop counts whole 10 ms steps and rounds up: 50 gives five idles, and 55 would give
        // six (t = 0, 10, 20, 30, 40, 50).
        for (long t = 0; t < ms; t += 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Fades a new view from 0 to 1 over 100 ms, writing "s" and "e" to log at start and end. */
    private static View fade(StringBuilder log, boolean hold) {
        View view = new View(RuntimeEnvironment.getApplication());
        // The animator is not kept or started here; only the view's alpha and the start and end
        // actions show what it did.
        RObjectAnimator animator = RObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(100)
                .withStartAction(() -> log.append('s')).withEndAction(() -> log.append('e'));
        if (hold) animator.dontAutoRun();
        return view;
    }

    @Test
    public void anAnimatorStartsAfterTheBuildingCodeUnlessHeldAndTerminateCancelsIt() {
        StringBuilder ran = new StringBuilder(), held = new StringBuilder(), terminated = new StringBuilder();
        View view = fade(ran, false);
        fade(held, true);
        View cut = fade(terminated, false);
        // Nothing has run yet because the looper has not been idled since the three fades were
        // built.
        assertEquals("", ran.toString());
        idleFor(50);
        assertEquals("s", ran.toString());
        // At 50 ms the cut fade is part way through its 100 ms, and it is terminated there with a
        // null second argument.
        RObjectAnimator.terminateAnimatorForObject(cut, null);
        float cutAlpha = cut.getAlpha();
        // 300 ms is well past the 100 ms duration, so the running fade has ended and left alpha at
        // 1.
        idleFor(300);
        assertEquals("se", ran.toString());
        assertEquals(1f, view.getAlpha(), 0f);
        assertEquals("", held.toString());
        assertEquals("s", terminated.toString());
        // The cut view stopped short of 1 and did not move after termination.
        assertTrue(cutAlpha < 1f);
        assertEquals(cutAlpha, cut.getAlpha(), 0f);
    }

    @Test
    public void aGroupStartsItsAnimatorsTogetherStepsForTheFasterAndEndsWithTheSlowest() {
        StringBuilder events = new StringBuilder();
        AnimationGroup group = new AnimationGroup();
        ValueAnimator fast = ValueAnimator.ofFloat(0f, 1f).setDuration(100);
        ValueAnimator slow = ValueAnimator.ofFloat(0f, 1f).setDuration(400);
        group.add(slow);
        group.add(fast);
        group.setListener(new RoamMultiAnimation.Listener() {
            @Override public void onAnimationStep(int done, int total) { events.append("step ").append(done).append('/').append(total).append(';'); }
            @Override public void onAnimationEnd() { events.append("end;"); }
        });
        group.start();
        // start begins both animators at once rather than one after the other.
        assertTrue(fast.isStarted() && slow.isStarted());
        // At 250 ms the 100 ms animator has ended, giving step 1/2, while the 400 ms one is still
        // running.
        idleFor(250);
        assertEquals("step 1/2;", events.toString());
        // By 650 ms the slow one has ended too, and it is reported as the end with no step 2/2.
        idleFor(400);
        assertEquals("step 1/2;end;", events.toString());
    }
}
