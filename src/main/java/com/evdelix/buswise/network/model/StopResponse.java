/*
 * Maps the data object to the next Stop, which getNextStopForVehicle posts on success.
 */
package com.evdelix.buswise.network.model;

import com.google.gson.annotations.SerializedName;
import com.evdelix.buswise.model.Stop;

public class StopResponse extends RootResponse {
	private static final String TAG = "StopResponse";

	@SerializedName("data")
	public Stop stop;

}
