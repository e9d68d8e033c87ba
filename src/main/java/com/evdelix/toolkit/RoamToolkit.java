/*
 * Forwards activity lifecycle events to the toolkit's static managers and the AppManager
 * singleton. Each activity calls these methods from its matching callbacks. Resume sets the
 * current activity and calls incActivityCount; pause clears the current activity and calls
 * decActivityCount. Skipping either call leaves the count out of step.
 */
package com.evdelix.toolkit;

import android.app.Activity;
import android.os.Bundle;

import com.evdelix.toolkit.app.AppManager;
import com.evdelix.toolkit.device.DeviceDetails;
import com.evdelix.toolkit.fonts.FontManager;
import com.evdelix.toolkit.notification.NotificationManager;
import com.evdelix.toolkit.tasks.TaskManager;
import com.evdelix.toolkit.util.BitmapHelper;
import com.evdelix.toolkit.view.ViewHelper;
import com.evdelix.toolkit.web.NetworkImage;

public class RoamToolkit {

	private static final String TAG = "RoamToolkit";

	/**
	 * Points the font, image, notification and bitmap helpers at the creating activity. Resume
	 * later repoints only NotificationManager.
	 */
	public static void onActivityCreate(Activity context, Bundle savedInstanceState) {
		TaskManager.prepare();
		AppManager.getInstance().loadPackageInfo(context);
		AppManager.getInstance().activityCreated();
		FontManager.setContext(context);
		DeviceDetails.computeValues(context);
		ViewHelper.findDensityRatio(context);
		NetworkImage.setContext(context);
		NotificationManager.setContext(context);
		BitmapHelper.getInstance().setContext(context);
	}

	/**
	 * Dismisses any active dialog before the count is decremented and the current activity is
	 * cleared.
	 */
	public static void onActivityPause(Activity activity) {
		NotificationManager.dismissActiveDialog();
		AppManager.getInstance().decActivityCount();
		AppManager.getInstance().setCurrentActivity(null);
	}
	
	public static void onActivityResume(Activity activity) {
		NotificationManager.setContext(activity);
		AppManager.getInstance().setCurrentActivity(activity);
		AppManager.getInstance().incActivityCount();
	}

	public static void onActivityDestroy(Activity activity) {
		AppManager.getInstance().activityDestroyed();
	}

}
