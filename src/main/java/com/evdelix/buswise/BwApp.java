/*
 * Sets up crash reporting, stored preferences, screen density, fonts, icons, location tracking,
 * package info and colours once per process start, before any activity is created. Later code can
 * then rely on these singletons and static values being ready.
 */
package com.evdelix.buswise;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.evdelix.buswise.managers.FontManager;
import com.evdelix.buswise.managers.IconGenerator;
import com.evdelix.buswise.managers.MyLocationManager;
import com.evdelix.buswise.util.AppColor;
import com.evdelix.toolkit.app.AppManager;
import com.evdelix.toolkit.sharedprefs.StorageHelper;
import com.evdelix.toolkit.view.ViewHelper;

import io.fabric.sdk.android.Fabric;

/**
 * BusWise specific configuration.
 */
public class BwApp extends Application {

    private static final String TAG = BwApp.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting starts before the other setup calls, so it is already active while they
        // run.
        Fabric.with(this, new Crashlytics());
        StorageHelper.setupStorage(this);
        ViewHelper.findDensityRatio(this);
        FontManager.getInstance().setupFonts(this);
        IconGenerator.setup(this);
        MyLocationManager.getInstance().setup(this);
        AppManager.getInstance().loadPackageInfo(this);
        AppColor.setup(this);
    }

}
