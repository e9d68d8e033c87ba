/*
 * Base class for the app's activities, tying their lifecycle to update checks, crash reporting and
 * the event bus. onCreate registers for update checks. Each onResume records this activity as
 * current, checks for crash reports, refreshes device values and subscribes it to the bus. onPause
 * unsubscribes it from the bus and unregisters the update check. Subclasses must call through to
 * these super methods, or their @Subscribe handlers will not be registered or removed.
 */
package com.evdelix.buswise.activity;

import android.app.Activity;
import android.os.Bundle;

import com.evdelix.buswise.R;
import com.evdelix.buswise.bus.BusProvider;
import com.evdelix.toolkit.RoamToolkit;
import com.evdelix.toolkit.app.AppManager;
import com.evdelix.toolkit.device.DeviceDetails;
import com.evdelix.toolkit.logging.RLog;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.UpdateManager;

/**
 * Base activity. Registers to the event bus, checks for updates and crashes.
 */
public class BwActivity extends Activity {

    private static final String TAG = BwActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkForUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RLog.e("onResume", getClass().getSimpleName());
        AppManager.getInstance().setCurrentActivity(this);
        checkForCrashes();
        DeviceDetails.computeValues(this);
        RoamToolkit.onActivityResume(this);
        // Subscribing on resume and unsubscribing on pause means a subclass's @Subscribe methods
        // only receive events while the activity is in the foreground.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        RLog.e("onPause", getClass().getSimpleName());
        RoamToolkit.onActivityPause(this);
        BusProvider.getInstance().unregister(this);
        UpdateManager.unregister();
    }

    private void checkForCrashes() {
        CrashManager.register(this, getString(R.string.hockey_app_id), new CrashManagerListener() {
            @Override
            public boolean shouldAutoUploadCrashes() {
                // Returning false means stored crash reports found here are not uploaded
                // automatically.
                return false;
            }
        });
    }

    private void checkForUpdates() {
        UpdateManager.register(this, getString(R.string.hockey_app_id));
    }

}
