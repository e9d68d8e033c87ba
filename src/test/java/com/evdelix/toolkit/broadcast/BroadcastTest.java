/*
 * Checks two broadcast helpers. BroadcastBuilder posts a local broadcast whose extras reach a
 * receiver registered with LocalBroadcastManager. A TargetedBroadcastReceiver gets one action sent
 * through the context and ignores another. Both lists are checked only after the main looper
 * idles, which delivers the queued broadcasts.
 */
package com.evdelix.toolkit.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {

    @Test
    public void aLocalBroadcastBringsItsExtrasAndATargetedReceiverGetsOnlyItsOwnAction() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> local = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                local.add(intent.getAction() + ":" + intent.getStringExtra("stop"));
            }
        }, new IntentFilter("bw.test.FAVOURITE"));
        Bundle extras = new Bundle();
        extras.putString("stop", "8012");
        // The builder chain names the action, adds the bundle, and posts the broadcast through the
        // given context.
        BroadcastBuilder.start("bw.test.FAVOURITE").putExtras(extras).postInContext(context);

        List<String> targeted = new ArrayList<>();
        // Nothing keeps or registers this receiver after construction, yet it receives MINE, so
        // constructing it is enough.
        new TargetedBroadcastReceiver("bw.test.MINE", context) {
            @Override
            public void onReceive(Context c, Intent intent) {
                targeted.add(intent.getAction());
            }
        };
        // OTHER is sent first and must not reach the targeted receiver.
        context.sendBroadcast(new Intent("bw.test.OTHER"));
        context.sendBroadcast(new Intent("bw.test.MINE"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("bw.test.FAVOURITE:8012"), local);
        assertEquals(List.of("bw.test.MINE"), targeted);
    }
}
