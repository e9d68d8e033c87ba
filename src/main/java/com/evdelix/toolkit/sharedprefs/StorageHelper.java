package com.evdelix.toolkit.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences for the whole app. setupStorage must run first, from Application.onCreate.
 */
public class StorageHelper {

    private static SharedPreferences sharedPreferences;

    public static void setupStorage(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static SharedPreferences sharedPreferences() {
        return sharedPreferences;
    }

    /**
     * A new editor on the app's preferences. The caller commits it.
     */
    public static SharedPreferences.Editor edit() {
        return sharedPreferences.edit();
    }
}
