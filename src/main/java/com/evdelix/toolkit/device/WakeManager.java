/*
 * Shares one partial wake lock across callers by counting holders. lock() acquires the system lock
 * on the first request and returns a fresh id, release(id) drops that id and releases the system
 * lock once none remain, and releaseAll forces it off. The singleton is built from the first
 * Context passed to getInstance, and later contexts are ignored.
 */
package com.evdelix.toolkit.device;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;
import android.view.WindowManager;

import java.util.ArrayList;

public class WakeManager {

	private static final String TAG = "WakeManager";
	private static WakeManager instance;
	
	public static synchronized WakeManager getInstance(Context context) {
		if(instance == null) instance = new WakeManager(context);
		return instance;
	}
	
	private int currentId = 0;

	private PowerManager.WakeLock wakeLock;
	private boolean locked = false;
	
	private ArrayList<Lock> activeLocks = new ArrayList<Lock>();
	
	/**
	 * The name is the package name with its dots replaced, so com.example.app becomes
	 * RTK_com_example_app.
	 */
	private WakeManager(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		
		// Ensure wakelock names are app specific
		String wakeLockName = "RTK_" + context.getPackageName().replace(".", "_");
		
		Log.e(TAG, "WAKELOCK CREATED :: " + wakeLockName);
		
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockName);
	}
	
	public int lock() {
		Log.d(TAG, "Locking for id " + currentId);
		if (!locked) {
			Log.e(TAG, "Lock activated");
			locked = true;
			wakeLock.acquire();
			return addLock();
		} else {
			return addLock();
		}
	}

	public void release(int id) {
		Log.d(TAG, "Releasing for id " + id);
		activeLocks.remove(new Lock(id));
		// Releasing an unknown id removes nothing; the system lock is dropped only when the last
		// tracked id goes.
		if (locked && activeLocks.size() == 0) {
			Log.e(TAG, "Lock deactivated");
			locked = false;
			wakeLock.release();
		}
	}

	public void releaseAll() {
		if(locked) {
			locked = false;
			activeLocks.clear();
			Log.e(TAG, "Forcing lock release");
			wakeLock.release();
		}
	}

	private int addLock() {
		activeLocks.add(new Lock(currentId));
		// Returns the id before incrementing, so ids run 0, 1, 2 and are never reused.
		return currentId++;
	}

	private static class Lock {
		private int id;

		public Lock(int id) {
			this.id = id;
		}

		@Override
		public boolean equals(Object object) {
			// Matches the same object or any Lock with the same id, which lets ArrayList.remove
			// find the entry built in release.
			boolean sameSame = super.equals(object);
			if (!sameSame) {
				if (object instanceof Lock) {
					if (((Lock) object).id == id) {
						sameSame = true;
					}
				}
			}
			return sameSame;
		}
	}
    
    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
