/*
 * Tests the toolkit's Android helpers against a Robolectric activity. AndroidServices copies text
 * and builds the view, dial, map and email intents it starts, and AndroidPermissions answers
 * requests through a callback. AndroidResources reads assets as text. Each launch is read back
 * with started, which takes the next intent from the activity's queue, so each check follows the
 * call that made its intent.
 */
package com.evdelix.toolkit.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.evdelix.toolkit.app.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a freshly set up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void forgetCurrentActivity() {
        // One test sets the app-wide current activity; clearing it after every test keeps it out
        // of the next.
        AppManager.getInstance().setCurrentActivity(null);
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void clipboardGetsTheTextAndEachLaunchCarriesItsActionAndUri() {
        AndroidServices.copyToClipboard("Stop 8012", activity);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item holds the copied text.
        assertEquals("Stop 8012", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AndroidServices.openURL("at.govt.nz/buses", activity);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://at.govt.nz/buses", view.getDataString());
        AndroidServices.openURL("https://at.govt.nz", activity);
        assertEquals("https://at.govt.nz", started().getDataString());

        // The number goes into a tel: URI for the dialer, which only dials and does not place the
        // call.
        AndroidServices.startPhone(activity, "093663400");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:093663400", dial.getDataString());

        // The builder gives a geo URI: the centre, then a q query with the marker's position and
        // its name joined as Label+name, then z for the zoom.
        AndroidServices.startMapBuilder(-36.8, 174.7).addMarker(-36.8, 174.7, "Britomart").setZoom(15).launch(activity);
        Intent map = started();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:-36.8,174.7?q=-36.8,174.7(Label+Britomart)&z=15", map.getDataString());

        // Email goes through a chooser wrapping a SENDTO intent on a bare mailto URI, with the
        // address as a one-element array and the subject as an extra.
        AndroidServices.startEmail(activity, "help@buswise.nz", "Late bus");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertArrayEquals(new String[]{"help@buswise.nz"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Late bus", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aGrantedPermissionAnswersTrueAndAnEmptyNameOrNullActivityFalse() {
        List<String> answers = new ArrayList<>();
        // The callback records name=granted for each answer in call order, so one list shows every
        // case.
        AndroidPermissions.Callback callback = (granted, name) -> answers.add(name + "=" + granted);
        // INTERNET is a normal permission granted at install, so it answers true without a prompt.
        AndroidPermissions.requestPermission(Manifest.permission.INTERNET, activity, callback);
        // An empty name and a null activity each answer false through the callback.
        AndroidPermissions.requestPermission("", activity, callback);
        AndroidPermissions.requestPermission(Manifest.permission.INTERNET, null, callback);
        assertEquals(List.of("android.permission.INTERNET=true", "=false", "android.permission.INTERNET=false"), answers);
        // CAMERA has not been granted here, so hasPermission is false.
        assertFalse(AndroidPermissions.hasPermission(Manifest.permission.CAMERA, activity));
    }

    @Test
    public void anAssetIsReadAsTextAndAMissingOneGivesNull() {
        // The asset reads happen with this activity set as the current one.
        AppManager.getInstance().setCurrentActivity(activity);
        // A TrueType file: version 1.0, 20 tables, then the first table's tag
        String font = AndroidResources.readAssetToString("fonts/FontAwesome.ttf");
        assertTrue(font.startsWith("\0\1\0\0\0\u0014\1\0\0\4\0@FFTM"));
        // A missing asset gives null.
        assertNull(AndroidResources.readAssetToString("fonts/missing.ttf"));
    }
}
