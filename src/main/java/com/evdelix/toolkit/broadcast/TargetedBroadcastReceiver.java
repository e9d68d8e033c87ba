/*
 * Registers itself at construction for broadcasts whose action equals filterName. It keeps the
 * application context for getContext.
 */
package com.evdelix.toolkit.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class TargetedBroadcastReceiver extends BroadcastReceiver {

	
	private static final String TAG = "TargetedBroadcastReceiver";
	private Context context;

	public TargetedBroadcastReceiver(String filterName, Context context){
		// The application context is stored so this object does not keep a shorter-lived context
		// alive.
		this.context = context.getApplicationContext();
		IntentFilter intentFilter = new IntentFilter(filterName);
		// Registration uses the context passed in, not the stored one.
		context.registerReceiver(this,intentFilter);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
	}
	
	public Context getContext(){
		return context;
	}
}
