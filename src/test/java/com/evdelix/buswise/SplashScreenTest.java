/*
 * Checks the splash screen's start-up version check against the stub API server. With the default
 * server reply it goes straight to MapActivity. A forced update shows a dialog with no way to
 * decline and opens the store. A declined optional update is recorded and not offered again. A
 * maintenance flag and a dead server each show their own dialog, and retrying after a fresh server
 * starts reaches the map. Every test starts the splash, optionally waits for its single action
 * dialog, then compares the dialog's two texts with string resources.
 */
package com.evdelix.buswise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdelix.buswise.activity.SplashScreen;
import com.evdelix.buswise.activity.map.MapActivity;
import com.evdelix.buswise.components.BWActionDialog;
import com.evdelix.buswise.stubs.server.ApiServer;
import com.evdelix.buswise.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashScreenTest extends AppTestCase {

    @Test
    public void upToDateVersionOpensTheMap() {
        assertOpensMap(startSplash());
    }

    @Test
    public void forcedUpdateSendsTheUserToTheStore() {
        // These version strings make the splash demand an update; the third argument stays false
        // here, while the maintenance test sets it true.
        server.setVersion("3.0", "3.1", false);
        SplashScreen splash = startSplash();
        BWActionDialog dialog = waitForDialog(splash);
        assertDialog(dialog, R.string.dialog_version_forced_text, R.string.dialog_version_forced_action);
        // A forced update hides the negative button, so the action button is the only way out of
        // the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_negative_btn).getVisibility());

        dialog.findViewById(R.id.dialog_action_btn).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent is built from the running package name, so it matches whatever
        // application id the test build uses.
        assertEquals("market://details?id=" + splash.getPackageName(), store.getDataString());
    }

    @Test
    public void optionalUpdateIsNotAskedTwiceAfterNotNow() {
        server.setVersion("2.0.0", "2.2.0", false);
        SplashScreen splash = startSplash();
        BWActionDialog dialog = waitForDialog(splash);
        assertDialog(dialog, R.string.dialog_version_optional_text, R.string.dialog_version_optional_action);

        dialog.findViewById(R.id.dialog_negative_btn).performClick();
        assertFalse(dialog.isShowing());
        // The decline is recorded against the version string "2.2.0", and that record is what
        // keeps the second splash below from asking again.
        assertTrue(Util.hasPromptedForOptionalUpdate("2.2.0"));
        assertOpensMap(splash);

        SplashScreen second = startSplash();
        assertOpensMap(second);
        // This is checked after assertOpensMap has advanced the clock, so a dialog that would show
        // late still has time to appear.
        assertFalse(((BWActionDialog) second.findViewById(R.id.splash_action_dialog)).isShowing());
    }

    @Test
    public void maintenanceFlagShowsTheMaintenanceDialog() {
        server.setVersion("2.0.0", "2.1.45", true);
        BWActionDialog dialog = waitForDialog(startSplash());
        assertDialog(dialog, R.string.dialog_maintenance_text, R.string.dialog_maintenance_action);
    }

    @Test
    public void noConnectionAsksToRetryAndRetryOpensTheMap() {
        server.stop();
        SplashScreen splash = startSplash();
        BWActionDialog dialog = waitForDialog(splash);
        assertDialog(dialog, R.string.dialog_no_connection_text, R.string.dialog_no_connection_action);

        // The stopped server cannot be restarted, so a new one is started on the same PORT before
        // the retry tap, keeping the app's address valid.
        server = ApiServer.start(PORT, 0);
        dialog.findViewById(R.id.dialog_action_btn).performClick();
        assertOpensMap(splash);
        assertFalse(dialog.isShowing());
    }

    private SplashScreen startSplash() {
        return start(Robolectric.buildActivity(SplashScreen.class)).get();
    }

    private static BWActionDialog waitForDialog(SplashScreen splash) {
        BWActionDialog dialog = splash.findViewById(R.id.splash_action_dialog);
        // The dialog is a view in the splash layout, looked up once; waitFor then checks only
        // whether it is showing.
        waitFor("the splash dialog", dialog::isShowing);
        return dialog;
    }

    private static void assertDialog(BWActionDialog dialog, int text, int action) {
        assertEquals(dialog.getContext().getString(text), textOf(dialog, R.id.dialog_action_text));
        assertEquals(dialog.getContext().getString(action), textOf(dialog, R.id.dialog_action_btn_text));
    }

    private static String textOf(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void assertOpensMap(SplashScreen splash) {
        // Each check moves the clock on by 100 ms so delayed launches can run; peek leaves the
        // started intent queued for the assertion below.
        waitFor("the map to open", () -> {
            advanceClock(100);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        // getNextStartedActivity removes the intent from the queue, so each splash's map launch is
        // read only once.
        assertEquals(MapActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
