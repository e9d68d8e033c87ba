/*
 * Gathers device, OS, screen and connectivity facts behind static methods. Screen size lives in a
 * private singleton: computeValues(Activity) must run before the screen getters, isSmallScreen or
 * getScreenRatio return meaningful values, and it stores the display size only once. The
 * connectivity checks fetch their Context from AppManager rather than taking a parameter, and
 * isNetworkAvailable consults isAirplaneModeOn first. Version checks compare Build.VERSION.SDK_INT
 * against platform constants.
 */
package com.evdelix.toolkit.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

import com.evdelix.toolkit.app.AppManager;
import com.evdelix.toolkit.view.ViewHelper;

public class DeviceDetails {

    private static final String TAG = DeviceDetails.class.getSimpleName();
    @SuppressWarnings("unused")

    //*** Class design explanation
    //This class should be removed and functions below should be static functions distributed in the most appropriate class
    //If this is anchored to app, it should reflect the app running
    //If this is anchored to system, it should reflect all best practice for the OS
    //Currently, Android versions and displays are extremely diverse so this might only be appropriate for simple apps or those using a table-format

    public static final int HEIGHT_THRESHHOLD_LARGE = 900;
    public static final int HEIGHT_THRESHOLD_MEDIUM = 700;

    // SINGLETON CONFIG
    private static final DeviceDetails instance = new DeviceDetails();

    /**
     * Private so the only instance is the static one whose fields hold the cached screen size.
     */
    private DeviceDetails() {
    }

    //********** DEVICE INFO *************//
    public static class DeviceInfo {
        public String deviceId;
        public String deviceMake;
        public String deviceModel;
        public String osVersion;
        public String buildVersion;
    }

    /**
     * A null context only leaves deviceId null. Make, model and versions come from static Build
     * fields and the os.version system property, so they are filled either way. osVersion is that
     * JVM property, which is separate from the Android release string in buildVersion.
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        String androidId = null;
        if (context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        DeviceInfo di = new DeviceInfo();
        di.deviceId = androidId;
        di.deviceMake = android.os.Build.MANUFACTURER;
        di.deviceModel = android.os.Build.MODEL;
        di.osVersion = System.getProperty("os.version");

        di.buildVersion = android.os.Build.VERSION.RELEASE;
        return di;
    }

    //******************************************//

    //********** STATUS INFO *************//

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isFroyo() {
        return getSdkVersion() >= Build.VERSION_CODES.FROYO;
    }

    public static boolean isHoneycomb() {
        return getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isSmallScreen() {
        // Compares against the value from getScreenHeightDp, so the result depends on
        // computeValues having stored the pixel height first; 540 is the cut-off in those units.
        return getScreenHeightDp() < 540;
    }

    public static boolean isTablet(Context context) {
        // Masks the size bits of screenLayout and counts LARGE, XLARGE and any larger size
        // constant as a tablet; a null context throws.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isHoneycombTablet(Context context) {
        return isHoneycomb() && isTablet(context);
    }

    //******************************************//

    //********** VIEW INFO *****************//

    //TODO Use Point there
    private int screenWidth;
    private int screenHeight;
    //TODO Use Point there
    private int screenHalfWidth;
    private int screenHalfHeight;

    public static void computeValues(Activity activity) {
        // Computes only while the stored height is still 0, so later calls keep the first values,
        // including calls after rotation or from another activity. The halves use integer
        // division: a width of 1081 gives a half width of 540.
        if(instance.screenHeight == 0) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            instance.screenWidth = size.x;
            instance.screenHeight = size.y;
            instance.screenHalfWidth = instance.screenWidth / 2;
            instance.screenHalfHeight = instance.screenHeight / 2;
        }
    }

    //TODO Use Point there
    public static int getScreenHeight() {
        return instance.screenHeight;
    }

    public static int getScreenHalfHeight() {
        return instance.screenHalfHeight;
    }

    public static int getScreenHeightDp() {
        return ViewHelper.dp(instance.screenHeight);
    }

    //TODO Use Point there
    public static int getScreenWidth() {
        return instance.screenWidth;
    }

    public static int getScreenHalfWidth() {
        return instance.screenHalfWidth;
    }

    public static int getScreenWidthDp() {
        return ViewHelper.dp(instance.screenWidth);
    }

    //TODO Use Point there
    public static float getScreenRatio() {
        // Uses float division of height by width, so 1920 / 1080 gives about 1.78. Before
        // computeValues both are 0 and the result is NaN rather than an exception.
        return (float) instance.screenHeight / instance.screenWidth;
    }

    public static int getStatusBarHeight() {
        // Fixed status bar height of 25dp
        return ViewHelper.px(25.0f);

    }

    public static int getStatusBarHeightDP() {
        // Fixed status bar height of 25dp
        return 25;

    }

    /**
     * Returns false both when the feature is absent and when a null context triggers the caught
     * NullPointerException; only that exception is caught.
     */
    public static boolean isCameraAvailable(Context mContext) {
        boolean hasCamera = false;
        try {
            hasCamera = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        } catch (NullPointerException e) {
            Log.e(TAG, "Error checking camera availability");
        }
        return hasCamera;
    }

    public static String getMobilePhoneNumber(Context context) {
        TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        String phone = mTelephonyMgr.getLine1Number(); // Requires READ_PHONE_STATE
        // A null result is only logged and is still returned, so callers must handle null.
        if (phone == null) {
            Log.e(TAG, "Cannot access phone number");
        }
        return phone;
    }

    //******************************************//

    //********** CONNECTIVITY INFO ************//
    public static boolean isAirplaneModeOn() {
        // The initial true is overwritten on every path, and without a context from AppManager the
        // answer is false. Below API 17 the setting is read through Settings.System, and from API
        // 17 on through Settings.Global; any nonzero value means on.
        boolean airplane = true;
        Context context = AppManager.getInstance().getContext();
        if (context != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                airplane = Settings.System.getInt(
                        context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
            } else {
                airplane = Settings.Global.getInt(
                        context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
            }
        }
        else {
            Log.e(TAG, "isAirplaneModeOn cannot find context, returning false!");
            airplane = false;
        }

        return airplane;
    }

    public static boolean isNetworkAvailable() {
        boolean reachable = false;

        // Airplane mode short-circuits to false without querying connectivity.
        if (isAirplaneModeOn() == false) {
            Context context = AppManager.getInstance().getContext();
            if (context != null) {
                // Network is available if any network reports a connected state
                ConnectivityManager connectivity = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // A missing ConnectivityManager or a null network array leaves the result false.
                if (connectivity != null) {

                    NetworkInfo[] info = connectivity.getAllNetworkInfo();
                    if (info != null) {
                        for (int i = 0; i < info.length; i++) {
                            // The first CONNECTED entry ends the scan; states such as CONNECTING
                            // do not count.
                            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                                reachable = true;
                                break;
                            }
                        }
                    }
                }
            }
            else {
                // Without a context, assume the network is reachable
                Log.e(TAG, "isNetworkAvailable cannot find context, returning true!");
                reachable = true;
            }
        }

        return reachable;
    }
    //******************************************//
}
