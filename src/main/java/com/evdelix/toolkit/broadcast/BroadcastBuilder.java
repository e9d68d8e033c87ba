/*
 * Fills one Intent through chained calls after start, then sends it with LocalBroadcastManager, so
 * only receivers registered with that manager in this app's process get it.
 */
package com.evdelix.toolkit.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastBuilder {

	
	private static final String TAG = "BroadcastBuilder";
	private Intent intent;
	
	public BroadcastBuilder(String broadcastId){
		// The id becomes the Intent's action, so a later setAction replaces it rather than adding
		// a second action.
		intent = new Intent(broadcastId);
	}
	
	public BroadcastBuilder setAction(String action){
		intent.setAction(action);
		return this;
	}
	
	public BroadcastBuilder putExtras(Bundle extras){
		intent.putExtras(extras);
		return this;
	}
	
	public void postInContext(Context context){
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	public static BroadcastBuilder start(String broadcastId){
		return new BroadcastBuilder(broadcastId);
	}
}
