/*
 * Static helpers for hiding the keyboard, checking Play services, tracking optional updates and
 * formatting HTTP dates. Only two pieces of state are shared. One is the dismissed version, which
 * markOptionalUpdateAsDismissed writes and hasPromptedForOptionalUpdate reads. The other is the
 * single GMT date formatter.
 */
package com.evdelix.buswise.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.evdelix.toolkit.sharedprefs.StorageHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Util {

    private static final String TAG = "Util";

    private static final String OPTIONAL_UPDATE_VERSION_KEY = "OPTIONAL_UPDATE_VERSION_KEY";

    /**
     * Request code handed to the Play services error dialog, so the activity can recognise that
     * dialog's result.
     */
    public static int PLAY_SERVICES_RESOLUTION_REQUEST = 1;

    /**
     * Locale.ENGLISH keeps day and month names in English whatever the device locale, and the zone
     * is GMT, as HTTP dates need. SimpleDateFormat keeps state, so format from one thread at a time.
     */
    private static SimpleDateFormat ifModifiedSinceFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);

    static {
        ifModifiedSinceFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public static boolean dismissKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Returns true only on SUCCESS. On any other result it shows the resolution dialog if the user
     * can fix the problem, and returns false either way.
     */
    public static boolean checkGooglePlayServiceAvailability(Activity activity) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Only one version is stored. If the user dismisses "5" and then "6", this returns false again
     * for "5"; a missing stored value also gives false.
     */
    public static boolean hasPromptedForOptionalUpdate(String versionCode) {
        String lastDismissedVersion = StorageHelper.sharedPreferences().getString(OPTIONAL_UPDATE_VERSION_KEY, null);
        return lastDismissedVersion != null && lastDismissedVersion.equals(versionCode);
    }

    /**
     * commit writes synchronously, but its result is ignored, so this returns true even when the
     * write fails.
     */
    public static boolean markOptionalUpdateAsDismissed(String versionCode) {
        SharedPreferences.Editor editor = StorageHelper.edit();
        editor.putString(OPTIONAL_UPDATE_VERSION_KEY, versionCode);
        editor.commit();
        return true;
    }

    /**
     * For example, the Date at epoch 0 becomes "Thu, 01 Jan 1970 00:00:00 GMT"; a null Date
     * returns null.
     */
    public static String modifiedSinceConverter(Date modifiedSince) {
        return modifiedSince == null ? null : ifModifiedSinceFormat.format(modifiedSince);
    }

}
