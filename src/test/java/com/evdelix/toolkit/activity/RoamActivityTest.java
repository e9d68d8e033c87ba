/*
 * Tests RoamActivity on Robolectric. Lifecycle events fan out to its registered listeners.
 * Launches of other activities carry extras and flags. Presented views and fragments cover the
 * content until they are dismissed, and the window and keyboard helpers set their flags. The
 * lifecycle test shares one log across its Recorder instances, so the order of entries shows both
 * the order of events and the order in which listeners are called.
 */
package com.evdelix.toolkit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evdelix.buswise.R;
import com.evdelix.toolkit.activity.life.ActivityLifeListener;
import com.evdelix.toolkit.fragment.RoamFragment;
import com.evdelix.toolkit.keyboard.KeyboardHelper;
import com.evdelix.toolkit.view.layout.RoamLayout;
import com.evdelix.toolkit.view.presentable.PresentableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoamActivityTest {

    /** The activity a launch starts; never run. */
    public static class Target extends Activity {}

    /** Writes each lifecycle event it hears, tagged with its name, to a shared log. */
    static class Recorder implements ActivityLifeListener {
        final List<String> log; final String name;
        Recorder(List<String> log, String name) { this.log = log; this.name = name; }
        @Override public void onResume() { log.add(name + " resume"); }
        @Override public void onPause() { log.add(name + " pause"); }
        @Override public void onFinish() { log.add(name + " finish"); }
        /**
         * Only the request and result codes are logged and the intent is ignored, so null data is
         * fine.
         */
        @Override public void onActivityResult(int request, int result, Intent data) { log.add(name + " result " + request + "/" + result); }
    }

    /**
     * A plain view that passes each lifecycle call to its recorder; in the test it is reached only
     * by id, through addActivityLifeListenerView.
     */
    static class ListenerView extends View implements ActivityLifeListener {
        Recorder recorder;
        ListenerView(Context context, Recorder recorder) { super(context); this.recorder = recorder; }
        @Override public void onResume() { recorder.onResume(); }
        @Override public void onPause() { recorder.onPause(); }
        @Override public void onFinish() { recorder.onFinish(); }
        @Override public void onActivityResult(int request, int result, Intent data) { recorder.onActivityResult(request, result, data); }
    }

    /** Joins the activity's life from its constructor; its recorder is set just after that. */
    static class ListeningLayout extends RoamLayout {
        Recorder recorder;
        ListeningLayout(Context context) { super(context); }
        /**
         * Returning true is what registers the layout with the activity, so it hears events
         * without being added by hand.
         */
        @Override protected boolean listenToActivityLife() { return true; }
        @Override public void onResume() { recorder.onResume(); }
        @Override public void onPause() { recorder.onPause(); }
        @Override public void onFinish() { recorder.onFinish(); }
        @Override public void onActivityResult(int request, int result, Intent data) { recorder.onActivityResult(request, result, data); }
    }

    @Test
    public void resumePauseResultAndFinishReachEachListenerOnce() {
        List<String> log = new ArrayList<>();
        // Only create has run here, so the content and listeners are in place before start and
        // resume.
        ActivityController<RoamActivity> controller = Robolectric.buildActivity(RoamActivity.class).create();
        RoamActivity activity = controller.get();
        FrameLayout root = new FrameLayout(activity);
        // Built first, the layout joins the listeners before added does, which puts it first in
        // each group of the log.
        ListeningLayout layout = new ListeningLayout(activity);
        layout.recorder = new Recorder(log, "layout");
        ListenerView byId = new ListenerView(activity, new Recorder(log, "view"));
        // Ids 11 and 12 are looked up after setContentView, so the views must already be in the
        // content when their ids are registered.
        byId.setId(11);
        View plain = new View(activity);
        // The plain view does not implement ActivityLifeListener, so registering its id must add
        // nothing to the log.
        plain.setId(12);
        root.addView(layout);
        root.addView(byId);
        root.addView(plain);
        activity.setContentView(root);
        Recorder added = new Recorder(log, "added");
        activity.addActivityLifeListener(added);
        // Adding the same recorder twice must still log each event for it only once.
        activity.addActivityLifeListener(added);
        // Registered by id after added, the view is expected third in each event's group, matching
        // the order of registration.
        activity.addActivityLifeListenerView(11);
        activity.addActivityLifeListenerView(12);

        controller.start().resume().pause();
        // Delivers request 4 with result 9, as if a started activity had returned.
        shadowOf(activity).callOnActivityResult(4, 9, null);
        // finish alone, without destroy, must produce the finish event.
        activity.finish();

        List<String> expected = new ArrayList<>();
        // The expected log is grouped by event, and within each event it lists layout, added and
        // view: twelve entries in all.
        for (String event : new String[]{"resume", "pause", "result 4/9", "finish"}) {
            for (String name : new String[]{"layout", "added", "view"}) expected.add(name + " " + event);
        }
        assertEquals(expected, log);
    }

    @Test
    public void aLaunchCarriesExtrasAndFlagsRefusesASecondAndSwitchingFinishes() {
        // setup runs create, start and resume, so the activity is resumed before it launches
        // anything.
        ActivityController<RoamActivity> controller = Robolectric.buildActivity(RoamActivity.class).setup();
        RoamActivity activity = controller.get();
        Bundle extras = new Bundle();
        extras.putString("stop", "7001");

        // The first launch returns request code 0. A second launch before the activity pauses
        // returns -1 and starts nothing, which the null below confirms.
        assertEquals(0, activity.presentActivity(Target.class, extras, RoamActivity.ANIMATION_NONE));
        assertEquals(-1, activity.presentActivity(Target.class, null));
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        assertEquals(Target.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("7001", started.intent.getStringExtra("stop"));
        // paClass carries the launching activity's simple class name.
        assertEquals("RoamActivity", started.intent.getStringExtra("paClass"));
        // ANIMATION_NONE adds FLAG_ACTIVITY_NO_ANIMATION to the intent.
        assertTrue((started.intent.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Pausing and resuming lets a new launch through; the queue is cleared so the next read is
        // the weak launch.
        controller.pause().resume();
        shadowOf(activity).clearNextStartedActivities();
        activity.presentWeakActivity(Target.class, null);
        Intent weak = shadowOf(activity).getNextStartedActivity();
        // A weak launch adds FLAG_ACTIVITY_NO_HISTORY.
        assertTrue((weak.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);

        controller.pause().resume();
        assertFalse(activity.isFinishing());
        // Switching starts the target and finishes this activity, as isFinishing shows before and
        // after.
        activity.switchToActivity(Target.class, null);
        assertEquals(Target.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPresentedViewCoversTheContentBackDismissesItAndOnlyThenCanAnotherShow() {
        RoamActivity activity = Robolectric.buildActivity(RoamActivity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        PresentableView first = new PresentableView(activity), second = new PresentableView(activity);

        activity.presentView(first);
        // The second view is asked for while the first is up, and it must stay without a parent
        // even after the looper runs.
        activity.presentView(second);
        // Idling lets layout run, so the presented view has its size.
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout content = (FrameLayout) activity.getContentView();
        // The presented view goes into the content view itself and fills it; the width check rules
        // out both sizes being zero.
        assertSame(content, first.getParent());
        assertTrue(content.getWidth() > 0);
        assertEquals(content.getWidth(), first.getWidth());
        assertEquals(content.getHeight(), first.getHeight());
        assertNull(second.getParent());

        // Back dismisses the view instead of finishing the activity, and a second of idling lets
        // the removal complete.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
        assertNull(first.getParent());
        assertFalse(activity.isPresentingView());

        // With the first view gone, the second one is added at once, with no idle needed.
        activity.presentView(second);
        assertSame(content, second.getParent());
    }

    @Test
    public void aPresentedFragmentShowsItsLayoutInTheContainerUntilDismissed() {
        RoamActivity activity = Robolectric.buildActivity(RoamActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(21);
        activity.setContentView(container);
        RoamFragment fragment = new RoamFragment();
        // The fragment inflates whatever layout id it is given; an app layout supplies a child id
        // that is known to exist.
        fragment.layoutId = R.layout.activity_splash_screen;

        // Presents into the container with id 21; the change shows only after the looper idles.
        activity.presentFragment(21, fragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        // getViewById, the container's lookup and findViewById must all return the same child
        // view.
        View dialog = fragment.getViewById(R.id.splash_action_dialog);
        assertNotNull(dialog);
        assertSame(container.findViewById(R.id.splash_action_dialog), dialog);
        assertSame(dialog, fragment.findViewById(R.id.splash_action_dialog));

        // After dismissal and an idle, the container is empty and the fragment is no longer added.
        activity.dismissFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());
        assertFalse(fragment.isAdded());
    }

    @Test
    public void windowFlagsStatusBarColourAndTheKeyboardForAnEditText() {
        RoamActivity activity = Robolectric.buildActivity(RoamActivity.class).setup().get();
        EditText field = new EditText(activity);
        activity.setContentView(field);

        // Fullscreen, keep-screen-on and the status bar colour are each read back from the window.
        activity.hideStatusBar();
        activity.keepScreenOn();
        activity.setStatusBarColor(Color.RED);
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());

        // Showing the keyboard focuses the field and sets the window's soft input state to
        // visible, compared with the adjust bits masked off.
        KeyboardHelper.showKeyboard(field, true);
        assertTrue(field.hasFocus());
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
        InputMethodManager imm = KeyboardHelper.getInputMethodManager(activity);
        imm.showSoftInput(field, 0); // the keyboard is up, as after a tap on the field
        // Hiding the keyboard then leaves no soft input visible on the shadow manager.
        KeyboardHelper.hideKeyboard(field, true);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
