/*
 * Drives the toolkit's NotificationManager through several features. A basic notification must
 * carry its title, its text and a tap intent with extras, and a second one must leave the first's
 * pending intent alive. A one-button alert must close when tapped. A yes/no alert must call the
 * listener's matching method. A full-screen loader must close through dismissActiveDialog. The
 * manager holds a static instance with an application context and a default notification class, so
 * the test clears the context by reflection first and the class at the end.
 */
package com.evdelix.toolkit.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.evdelix.buswise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void aNotificationCarriesItsTextAndTapIntentAndDialogsCallBackAndClose() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager keeps the first application context it is given; drop an earlier test's one
        Field appContext = NotificationManager.class.getDeclaredField("applicationContext");
        appContext.setAccessible(true);
        Field instance = NotificationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is nulled on the singleton so that setContext takes this activity's context.
        appContext.set(instance.get(null), null);
        NotificationManager.setContext(activity);
        // The tap intent's component comes from this class, as the class name check below shows.
        NotificationManager.setDefaultNotificationClass(Activity.class);

        Bundle extras = new Bundle();
        extras.putString("stop", "8012");
        // The returned id is used to fetch the posted notification from the system manager's
        // shadow, and the builder carries the extras into the tap intent.
        int id = NotificationManager.showBasicNotification(R.drawable.marker_bus, "Bus due", "70 in 2 min",
                new NotificationManager.NotificationIntentBuilder(extras));
        Notification shown = shadowOf((android.app.NotificationManager)
                activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertEquals("Bus due", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("70 in 2 min", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent gives the Intent wrapped by the notification's PendingIntent.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Activity.class.getName(), tap.getComponent().getClassName());
        assertEquals("8012", tap.getStringExtra("stop"));
        // a second notification for the same class leaves the first one's tap intent alive
        NotificationManager.showBasicNotification(R.drawable.marker_bus, "Bus due", "27W in 5 min");
        assertFalse(shadowOf(shown.contentIntent).isCanceled());

        NotificationManager.showBasicAlert("No buses");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled before the check so the dismissal can run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        List<String> answers = new ArrayList<>();
        NotificationManager.BasicAlertListener listener = new NotificationManager.BasicAlertListener() {
            @Override public void yes() { answers.add("yes"); }
            @Override public void no() { answers.add("no"); }
        };
        // The negative button is clicked first, so answers read no then yes; each pass shows a
        // fresh dialog and clicks the latest one.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            NotificationManager.showBasicYesNoAlert("Remove?", "Yes", "No", listener);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("no", "yes"), answers);

        NotificationManager.showFullScreenLoader(activity);
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader instanceof FullScreenLoadingDialog && loader.isShowing());
        // After the alerts, the loader is the dialog that dismissActiveDialog closes.
        NotificationManager.dismissActiveDialog();
        assertFalse(loader.isShowing());
        // Clearing the default class keeps it from reaching later tests.
        NotificationManager.setDefaultNotificationClass(null);
    }
}
