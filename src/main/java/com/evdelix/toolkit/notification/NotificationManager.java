package com.evdelix.toolkit.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * The class dealing with creating and displaying notifications for the current
 * system.
 */
public class NotificationManager
{
	private static String TAG = "NotificationManager";

	// Static instance of the manager
	private final static NotificationManager instance = new NotificationManager();

	/**
	 * The class to use when creating the auto notification intent.
	 */
	private Class<? extends Activity> defaultNotificationClass = null;

	/**
	 * Static class, singleton design pattern
	 */
	private NotificationManager()
	{
	}

	// Application context
	private Context applicationContext;

	/**
	 * Weak reference, so the manager does not keep an Activity alive. The application context is
	 * held strongly.
	 */
	private WeakReference<Context> weakContext;
	
	// Notification manager
	private android.app.NotificationManager notificationManager;

	// The ID used for tracking the persistant notification
	private final int persistantNotificationId = 1;

	// The next notification ID to use
	private int nextNotificationId = persistantNotificationId + 1;

	// Handler to run on main thread
	private Handler mainTread = new Handler();

	// Sound pool object
	private SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_NOTIFICATION, 0);
	
	// The builder used when calling and empty notification
	private final NotificationIntentBuilder localBuilder = new NotificationIntentBuilder();
	
	// The dialog currently showing
	private Dialog activeDialog;
	
	// Forgets the dialog once it has closed, so the manager does not keep its Activity alive
	private final DialogInterface.OnDismissListener forgetDialog = dialog -> { if(activeDialog == dialog) activeDialog = null; };
	
	/**
	 * Set the context to use with the notification manager, <strong>this
	 * must be called first, before any other methods
	 * in the class are called.</strong>
	 * 
	 * @param context - the most recently used Context,
	 * used for notifications.
	 */
	public static void setContext(Context context)
	{
		// Until a non-null context arrives, notificationManager stays null and every notify or
		// cancel call below throws NullPointerException.
		if(context != null)
		{
			// The application context and system service are set only once. Later calls only
			// replace the weak context used for dialogs.
			if(instance.applicationContext == null)
			{
				instance.applicationContext = context.getApplicationContext();
				instance.notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			
			instance.weakContext = new WeakReference<Context>(context);
		}
	}
	
	public Context getContext()
	{
		// Null when setContext() was never called or the context has been collected.
		return weakContext == null ? null : weakContext.get();
	}
	
	public static void showToast(final String message)
	{
		// Posted through mainTread, the Handler made when this class loaded, so callers may be on
		// any thread. The toast uses the application context.
		instance.mainTread.post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(instance.applicationContext, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Show a basic alert with an OK button and message.
	 * 
	 * @param message - the message to display in the alert
	 */
	public static void showBasicAlert(String message)
	{
		// Dismiss the active dialog, if any
		dismissActiveDialog();
		
		// Without a live context the alert is skipped silently, but any earlier dialog has already
		// been dismissed.
		if(instance.getContext() != null)
		{
			// Build the alert
			AlertDialog.Builder builder = new AlertDialog.Builder(instance.getContext());
			
			// A null listener lets the button just close the dialog. The dialog is stored until it
			// closes, so the next show call can dismiss it.
			instance.activeDialog = builder.setMessage(message).setPositiveButton("Ok", null).show();
			instance.activeDialog.setOnDismissListener(instance.forgetDialog);
		}
	}

	/**
	 * Show a simple yes/no alerter dialog box.
	 */
	public static void showBasicYesNoAlert(String message, String yesLabel, String noLabel, BasicAlertListener listener)
	{
		// Dismiss the active dialog, if any
		dismissActiveDialog();

		if(instance.getContext() != null)
		{
			// Build the alert
			AlertDialog.Builder builder = new AlertDialog.Builder(instance.getContext());

			// One listener serves both buttons. BasicAlertListener routes them by the button
			// pressed.
			instance.activeDialog = builder.setMessage(message).setPositiveButton(yesLabel, listener).setNegativeButton(noLabel, listener).show();
			instance.activeDialog.setOnDismissListener(instance.forgetDialog);
		}
	}
	
	/**
	 * Dismiss any dialog currently showing, if any.
	 */
	public static void dismissActiveDialog()
	{
		// Only the tracked dialog is dismissed. Dialogs shown elsewhere are untouched.
		if(instance.activeDialog != null)
		{
			instance.activeDialog.dismiss();
			instance.activeDialog = null;
		}
	}
	
	/**
	 * Show a full screen loader dialog.
	 */
	public static void showFullScreenLoader(Activity activity)
	{
		// Dismiss the active dialog, if any
		dismissActiveDialog();
		
		// Uses the given activity rather than the weak context, so the loader shows even if
		// setContext() was never called.
		instance.activeDialog = new FullScreenLoadingDialog(activity);
		instance.activeDialog.show();
	}
	
	/**
	 * Set the default activity class for notifications to call
	 * 
	 * @param activityClass
	 */
	public static void setDefaultNotificationClass(Class<? extends Activity> activityClass)
	{
		instance.defaultNotificationClass = activityClass;
	}

	/**
	 * Set a persistant notification, ONLY one may exist at a time.
	 * 
	 * @param iconId
	 *            - the icon of the small icon in the notification bar
	 * @param title
	 *            - the title text of the notification
	 * @param text
	 *            - the description text of the notification
	 * @param builder - object holding intent data for the notification activity
	 */
	public static void setPersistantNotification(int iconId, String title, String text, NotificationIntentBuilder builder)
	{
		// setOngoing stops the user swiping it away. It shares the fixed persistent ID, so each
		// call replaces the previous one.
		Notification persistantNotification = new NotificationCompat.Builder(instance.applicationContext).setSmallIcon(iconId).setContentTitle(title)
				.setContentText(text).setOngoing(true).setContentIntent(instance.callIntentBuilder(builder)).build();
		setPersistantNotification(persistantNotification);
	}

	/**
	 * Set a persistant notification, ONLY one may exist at a time.
	 * 
	 * @param iconId
	 *            - the icon of the small icon in the notification bar
	 * @param title
	 *            - the title text of the notification
	 * @param text
	 *            - the description text of the notification
	 */
	public static void setPersistantNotification(int iconId, String title, String text)
	{
		// The local builder has no bundle, so a tap opens the default class with no extras, or
		// does nothing if no class is set.
		setPersistantNotification(iconId, title, text, instance.localBuilder);
	}

	/**
	 * Set a persistant notification which the user can not remove.
	 * 
	 * @param notification
	 *            - the notification to set as persistant
	 */
	public static void setPersistantNotification(Notification notification)
	{
		instance.notificationManager.notify(instance.persistantNotificationId, notification);
	}

	/**
	 * Clear the current persistant notification, if any.
	 */
	public static void clearPersistantNoficiation()
	{
		instance.notificationManager.cancel(instance.persistantNotificationId);
	}

	/**
	 * Show a notification, this is best used with the buildBigNofication and
	 * buildSimpleNofication methods. Returns the ID used for the notification,
	 * allowing the notification to be replaced.
	 * 
	 * @param notification
	 *            - the notification to show
	 * @return the integer used for the notification. This can be used to
	 *         replace/update the notification throughout its cycle.
	 * @see NotificationManager.buildBigNofication(int, String, String)
	 * @see NotificationManager.buildSimpleNofication(int, String, String)
	 */
	public static int showNotification(Notification notification)
	{
		// IDs start above the persistent ID, so they never replace it. Each call takes a new ID,
		// and dismissed IDs are not reused.
		final int usedId = instance.nextNotificationId;

		instance.nextNotificationId++;

		instance.notificationManager.notify(usedId, notification);

		return usedId;
	}

	/**
	 * Remove a notification from the system.
	 * 
	 * @param notificationId
	 *            - the ID of the notification to remove. This should be the one
	 *            returned from the showNotification method.
	 * @see NotificationManager.showNotification(Notification)
	 */
	public static void dismissNotification(int notificationId)
	{
		// The ID is passed through unchecked. An ID that is not showing is ignored by the system.
		instance.notificationManager.cancel(notificationId);
	}

	/**
	 * Update an existing notification, with a new one. This will display the
	 * new notification.
	 * 
	 * @param notificationIdToUpdate
	 *            - ID of the old notification
	 * @param newNotification
	 *            - the new notification to replace it
	 */
	public static void updateNotification(int notificationIdToUpdate, Notification newNotification)
	{
		// Reusing the ID replaces the notification in place instead of adding a new one.
		instance.notificationManager.notify(notificationIdToUpdate, newNotification);
	}

	/**
	 * Add a sound notification to the sound pool, and return the ID assigned to
	 * it. This can then be called and played.
	 * 
	 * @param resourceId
	 *            - the id of the music resource, from the R file
	 * @param context
	 *            - the context of the app
	 * @return the sound ID assigned to the sound
	 */
	public static int addSoundNotification(int resourceId, Context context)
	{
		// SoundPool loads asynchronously, so playing straight after loading may give no sound. The
		// returned value is a sound ID, not a stream ID.
		final int noticeSoundId = instance.soundPool.load(context, resourceId, 1);
		return noticeSoundId;
	}

	/**
	 * Play the sound with the given ID. This ID should identify a sound which
	 * has been loaded into the sound pool.
	 * 
	 * @param noticeSoundId
	 *            - the ID of the sound wanting to be played
	 */
	public static void playSoundNotification(int noticeSoundId)
	{
		// Full volume on both channels, lowest priority, no loop, normal rate.
		instance.soundPool.play(noticeSoundId, 1, 1, 0, 0, 1);
	}

	/**
	 * Build a small basic notification, with an icon, title at 1 line of
	 * subtext. This returns the notification, but does not display.
	 * 
	 * @param iconResId
	 *            - the id of the icon, from the R file. It is recommended to
	 *            use a png of the same width and height of 48x48 for mdpi, and
	 *            increase this by 1.5 for each other size e.g. 72x72 for hdpi.
	 * @param title
	 *            - the title of the notification
	 * @param text
	 *            - the subtext below the title
	 * @param builder - object holding intent data for the notification activity
	 * @return a built notification object, to be displayed using the showNotification method
	 */
	public static Notification buildSimpleNofication(int iconResId, String title, String text, NotificationIntentBuilder builder)
	{
		// The content intent is null when the builder is null or no default class is set. Tapping
		// then opens nothing.
		Notification newNotification = new NotificationCompat.Builder(instance.applicationContext)
		.setSmallIcon(iconResId).setContentTitle(title)
		.setContentText(text).setContentIntent(instance.callIntentBuilder(builder)).build();
		return newNotification;
	}

	/**
	 * Build a small basic notification, with an icon, title at 1 line of
	 * subtext. This returns the notification, but does not display.
	 * 
	 * @param iconResId
	 *            - the id of the icon, from the R file. It is recommended to
	 *            use a png of the same width and height of 48x48 for mdpi, and
	 *            increase this by 1.5 for each other size e.g. 72x72 for hdpi.
	 * @param title
	 *            - the title of the notification
	 * @param text
	 *            - the subtext below the title
	 * @return a built notification object, to be displayed using the showNotification method
	 */
	public static Notification buildSimpleNofication(int iconResId, String title, String text)
	{
		return buildSimpleNofication(iconResId, title, text, instance.localBuilder);
	}

	/**
	 * Build a large style notification, with an icon, title and larger view of
	 * text (than the simple notification) . This will expand while represented
	 * in a list of notifications. This returns the notification, but does not
	 * display.
	 * 
	 * @param iconResId
	 *            - the id of the icon, from the R file. It is recommended to
	 *            use a png of the same width and height of 48x48 for mdpi, and
	 *            increase this by 1.5 for each other size e.g. 72x72 for hdpi.
	 * @param title
	 *            - the title of the notification
	 * @param text
	 *            - the text in the expanded box below the title
	 * @param builder - object holding intent data for the notification activity
	 * @return a built notification object, to be displayed using the showNotification method
	 */
	public static Notification buildBigNofication(int iconResId, String title, String text, NotificationIntentBuilder builder)
	{
		// The same text is used for the collapsed line and the expanded body.
		Notification newNotification = new NotificationCompat.Builder(instance.applicationContext)
		.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
		.setSmallIcon(iconResId).setContentTitle(title)
		.setContentText(text).setContentIntent(instance.callIntentBuilder(builder)).build();

		return newNotification;
	}

	/**
	 * Build a large style notification, with an icon, title and larger view of
	 * text (than the simple notification) . This will expand while represented
	 * in a list of notifications. This returns the notification, but does not
	 * display.
	 * 
	 * @param iconResId
	 *            - the id of the icon, from the R file. It is recommended to
	 *            use a png of the same width and height of 48x48 for mdpi, and
	 *            increase this by 1.5 for each other size e.g. 72x72 for hdpi.
	 * @param title
	 *            - the title of the notification
	 * @param text
	 *            - the text in the expanded box below the title
	 * @return a built notification object, to be displayed using the showNotification method
	 */
	public static Notification buildBigNofication(int iconResId, String title, String text)
	{
		return buildBigNofication(iconResId, title, text, instance.localBuilder);
	}

	/**
	 * Build and show a small notification, with an icon, title at 1 line of subtext.
	 * This returns the ID of the notification.
	 * 
	 * @param iconResId
	 *            - the id of the icon, from the R file. It is recommended to
	 *            use a png of the same width and height of 48x48 for mdpi, and
	 *            increase this by 1.5 for each other size e.g. 72x72 for hdpi.
	 * @param title
	 *            - the title of the notification
	 * @param text
	 *            - the subtext below the title
	 * @param builder - object holding intent data for the notification activity
	 * @return an integer showing the id of the notification, this can be used to
	 * update, replace or remove the notification.
	 */
	public static int showBasicNotification(int iconResId, String title, String text, NotificationIntentBuilder builder)
	{
		return showNotification(buildSimpleNofication(iconResId, title, text, builder));
	}
	
	/**
	 * Build and show a small notification, with an icon, title at 1 line of subtext.
	 * This returns the ID of the notification.
	 * 
	 * @param iconResId
	 *            - the id of the icon, from the R file. It is recommended to
	 *            use a png of the same width and height of 48x48 for mdpi, and
	 *            increase this by 1.5 for each other size e.g. 72x72 for hdpi.
	 * @param title
	 *            - the title of the notification
	 * @param text
	 *            - the subtext below the title
	 * @return an integer showing the id of the notification, this can be used to
	 * update, replace or remove the notification.
	 */
	public static int showBasicNotification(int iconResId, String title, String text)
	{
		return showNotification(buildSimpleNofication(iconResId, title, text, instance.localBuilder));
	}

	/**
	 * Build and show a large style notification, with an icon, title and larger
	 * view of text (than the simple notification) . This will expand while
	 * represented in a list of notifications. This returns the ID of the
	 * notification.
	 * 
	 * @param iconResId
	 *            - the id of the icon, from the R file. It is recommended to
	 *            use a png of the same width and height of 48x48 for mdpi, and
	 *            increase this by 1.5 for each other size e.g. 72x72 for hdpi.
	 * @param title
	 *            - the title of the notification
	 * @param text
	 *            - the text in the expanded box below the title
	 * @param builder - object holding intent data for the notification activity
	 * @return an integer showing the id of the notification, this can be used to
	 * update, replace or remove the notification.
	 */
	public static int showBigNotification(int iconResId, String title, String text, NotificationIntentBuilder builder)
	{
		return showNotification(buildBigNofication(iconResId, title, text, builder));
	}

	/**
	 * Build and show a large style notification, with an icon, title and larger
	 * view of text (than the simple notification) . This will expand while
	 * represented in a list of notifications. This returns the ID of the
	 * notification.
	 * 
	 * @param iconResId
	 *            - the id of the icon, from the R file. It is recommended to
	 *            use a png of the same width and height of 48x48 for mdpi, and
	 *            increase this by 1.5 for each other size e.g. 72x72 for hdpi.
	 * @param title
	 *            - the title of the notification
	 * @param text
	 *            - the text in the expanded box below the title
	 * @return an integer showing the id of the notification, this can be used to
	 * update, replace or remove the notification.
	 */
	public static int showBigNotification(int iconResId, String title, String text)
	{
		return showNotification(buildBigNofication(iconResId, title, text, instance.localBuilder));
	}

	/**
	 * The method used to create the pending intent, using the correct configuration
	 * of the applications current settings (e.g. launch class and default extras),
	 * with the extras from the given builder.
	 * @param builder - the notification builder object holding data for the extras passed to the intent.
	 * @return a pending intent object to be used by the notification
	 */
	private PendingIntent callIntentBuilder(NotificationIntentBuilder builder)
	{
		// A null builder means the notification gets no tap action.
		return builder == null ? null : builder.createPendingIntent(this.defaultNotificationClass, this.applicationContext);
	}

	/**
	 * Subclass and override yes() and/or no(). Both do nothing by default.
	 */
	public static class BasicAlertListener implements DialogInterface.OnClickListener
	{
		@Override
		public final void onClick(DialogInterface dialog, int which)
		{
			// Any button other than positive, including negative and neutral, goes to no().
			if(which == AlertDialog.BUTTON_POSITIVE)
			{
				yes();
			}
			else
			{
				no();
			}
		}
		
		public void yes()
		{
			
		}
		
		public void no()
		{
			
		}
	}
	
	
	/**
	 * Class holding and using data for building the intent for starting a new activity.
	 */
	public static class NotificationIntentBuilder
	{
		/**
		 * Extras added to the intent. When null, none are added.
		 */
		private Bundle bundle;
		
		/**
		 * The request code of the next pending intent, so each notification keeps its own.
		 */
		private static int nextRequestCode = 0;
		
		public NotificationIntentBuilder()
		{
			
		}
		
		public NotificationIntentBuilder(Bundle bundle)
		{
			this.bundle = bundle;
		}
		
		/**
		 * Create the pending intent from this builder
		 * @param defaultClass - the default activity class to create
		 * @param applicationContext - the application context
		 * @return pending intent of the builder
		 */
		public PendingIntent createPendingIntent(Class<? extends Activity> defaultClass, Context applicationContext)
		{
			// Each pending intent takes a new request code. Extras do not make intents differ, so
			// with one shared code FLAG_CANCEL_CURRENT would cancel the one held by earlier
			// notifications.
			PendingIntent pendingIntent;

			// If no default class is set, then do not set an intent,
			// otherwise create an intent and launch the default class
			if(defaultClass == null)
			{
				pendingIntent = null;
			}
			else
			{
				// Create the intent
				final Intent intent = new Intent(applicationContext, defaultClass);
				
				// Populate the intent
				populateIntent(intent);

				// Create the pending intent; Android 12 and later refuse one with no mutability flag
				pendingIntent = PendingIntent.getActivity(applicationContext, nextRequestCode++, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}

			return pendingIntent;
		}
		
		/**
		 * Populate the intent using the data held by this builder
		 * @param intent - the intent to add to extras to
		 */
		public void populateIntent(Intent intent)
		{
			if(this.bundle != null)
			{
				intent.putExtras(bundle);
			}
		}
	}
	
}
