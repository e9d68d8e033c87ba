/*
 * Checks whether this app holds a named permission and reports the result of a permission request
 * through a callback. requestPermission answers false for a blank name or null activity, and true
 * when hasPermission confirms a grant or the device runs a version older than Android M.
 */
package com.evdelix.toolkit.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evdelix.toolkit.string.StringHelper;

import java.util.ArrayList;

public class AndroidPermissions{

    private static final String TAG = "AndroidPermissions";
    private static final ArrayList<String> permissions = new ArrayList<>();

    private AndroidPermissions(){}

    public static void requestPermission(String permission, final Activity activity, final Callback callback){
        if(StringHelper.isNull(permission) || activity == null){
            if(callback != null){
                callback.onResult(false, permission);
            }
        }else{
            if(hasPermission(permission, activity)){
                if(callback != null){
                    callback.onResult(true, permission);
                }
            }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                // Install-time permissions are granted before runtime permissions existed
                if(callback != null){
                    callback.onResult(true, permission);
                }
            }
        }
    }

    public static boolean hasPermission(String permission, Context context){
        // Short-circuits so a null context or blank name yields false without touching the package
        // manager; otherwise it asks the package manager about this app's own package name.
        return context != null && !StringHelper.isNull(permission) && context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public interface Callback{
        /**
         * The boolean returned here is ignored by requestPermission.
         */
        boolean onResult(boolean granted, String name);
    }
}
