/*
 * Start-up screen that asks the server for the app version and decides whether to open the map. On
 * resume, if Play Services are available, it starts the version call and records when it began.
 * The result arrives on the bus as a VersionResponseEvent. It then shows a retry dialog (failure
 * or maintenance), a forced or optional update dialog, or schedules the map launch. Pausing
 * cancels both the call and any scheduled launch.
 */
package com.evdelix.buswise.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.evdelix.buswise.R;
import com.evdelix.buswise.activity.map.MapActivity;
import com.evdelix.buswise.bus.events.VersionResponseEvent;
import com.evdelix.buswise.bus.events.VersionResponseEvent.VersionUpdateStatus;
import com.evdelix.buswise.components.BWActionDialog;
import com.evdelix.buswise.network.managers.RequestManager;
import com.evdelix.buswise.network.model.VersionResponse;
import com.evdelix.buswise.util.Util;
import com.squareup.otto.Subscribe;

import retrofit2.Call;

/**
 * Shown on start; checks the app version before opening the map.
 */
public class SplashScreen extends BwActivity {

    private static final String TAG = SplashScreen.class.getSimpleName();

    /**
     * Minimum time in milliseconds from request to map launch. If the reply comes after 500 ms,
     * the launch is delayed by 700 ms; after 1500 ms the delay is negative and the handler runs it
     * at once.
     */
    private final long REQUEST_TIME_THRESHOLD = 1200;

    private BWActionDialog updateDialog;
    private Call<VersionResponse> versionCall = null;
    /**
     * Zero when no request is running; cancelVersionRequest resets it.
     */
    private long timeOfRequest = 0;
    private Handler handler = new Handler();

    private View.OnClickListener retryRequest = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps during a running request are ignored, so only one version call is live at a
            // time.
            if (updateDialog.isLoading()) {
                return;
            }
            updateDialog.setLoading(true);
            cancelVersionRequest();
            // Unlike requestVersion, this does not set timeOfRequest, which cancelVersionRequest
            // just reset to 0. A successful retry therefore gets a hugely negative delay and opens
            // the map without the minimum splash time.
            versionCall = RequestManager.getInstance().versionCheck();
        }
    };

    private View.OnClickListener updateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // open play store on update request
            final String appPackageName = getPackageName();
            try {
                // The market: scheme opens the store app; if no activity handles it, the catch
                // opens the same listing as a web page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    };

    private Runnable launchMapActivityRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(SplashScreen.this, MapActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            startActivity(intent);
            // Finishing removes the splash from the back stack, so pressing back from the map does
            // not return here.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);
        updateDialog = (BWActionDialog) findViewById(R.id.splash_action_dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without Play Services, no version request is made and the splash stays as it is.
        if (Util.checkGooglePlayServiceAvailability(this)) {
            requestVersion();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here also removes a scheduled map launch, so the map does not open after the
        // user has left; the next onResume requests again.
        cancelVersionRequest();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0); //anti jump
    }

    private void requestVersion() {
        if (updateDialog != null) {
            updateDialog.setLoading(true);
        }

        timeOfRequest = System.currentTimeMillis();
        versionCall = RequestManager.getInstance().versionCheck();
    }

    private void cancelVersionRequest() {
        handler.removeCallbacks(launchMapActivityRunnable);
        if (versionCall != null) {
            versionCall.cancel();
        }
        versionCall = null;
        timeOfRequest = 0;
    }

    @Subscribe
    public void versionResponseReceived(final VersionResponseEvent versionResponse) {
        // Clearing the call first means a later cancel does not act on a call that has already
        // completed.
        versionCall = null;
        if (updateDialog != null) {
            updateDialog.setLoading(false);
        }

        // A non-null apiResponse marks a failed request. It is checked before any status, so every
        // failure shows the retry dialog.
        if (versionResponse.apiResponse != null) {
            showDialog(R.string.dialog_no_connection_text, R.string.dialog_no_connection_action, retryRequest);
        } else if (versionResponse.versionUpdateStatus == VersionUpdateStatus.FORCED) {
            showDialog(R.string.dialog_version_forced_text, R.string.dialog_version_forced_action, updateClickListener);
        } else if (versionResponse.versionUpdateStatus == VersionUpdateStatus.OPTIONAL && !Util.hasPromptedForOptionalUpdate(versionResponse.version)) {
            showDialog(R.string.dialog_version_optional_text, R.string.dialog_version_optional_action, R.string.dialog_version_optional_negative, updateClickListener, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.markOptionalUpdateAsDismissed(versionResponse.version);

                    updateDialog.dismiss();
                    // post rather than postDelayed: the user has already waited at the dialog, so
                    // no minimum time is applied.
                    handler.post(launchMapActivityRunnable);
                }
            });
        } else if (versionResponse.versionUpdateStatus == VersionUpdateStatus.MAINTENANCE) {
            showDialog(R.string.dialog_maintenance_text, R.string.dialog_maintenance_action, retryRequest);
        } else {
            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
            // Remaining wait = threshold minus elapsed time, e.g. 1200 − 300 = 900 ms before the
            // map opens.
            long timeSinceRequest = System.currentTimeMillis() - timeOfRequest;
            handler.postDelayed(launchMapActivityRunnable, REQUEST_TIME_THRESHOLD - timeSinceRequest);
        }
    }

    private void showDialog(int text, int actionText, View.OnClickListener action) {
        // Single-action dialogs pass -1 and a null listener as the negative text and action.
        showDialog(text, actionText, -1, action, null);
    }

    private void showDialog(int text, int actionText, int negativeText, View.OnClickListener action, View.OnClickListener negativeAction) {
        // Every field, including the negative text and action, is set on each call, so values from
        // an earlier dialog are replaced.
        updateDialog.setText(text);
        updateDialog.setActionText(actionText);
        updateDialog.setAction(action);

        updateDialog.setNegativeText(negativeText);
        updateDialog.setNegativeAction(negativeAction);

        updateDialog.show();
    }

}
