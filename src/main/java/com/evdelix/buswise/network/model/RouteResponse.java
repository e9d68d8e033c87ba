/*
 * Maps the response's data object to a Route, which getRouteInfoForVehicle posts on success.
 */
package com.evdelix.buswise.network.model;

import com.google.gson.annotations.SerializedName;
import com.evdelix.buswise.model.Route;

public class RouteResponse extends RootResponse {
	private static final String TAG = "RouteResponse";

	@SerializedName("data")
	public Route route;
}
