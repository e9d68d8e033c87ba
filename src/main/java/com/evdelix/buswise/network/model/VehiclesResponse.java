/*
 * Maps data to VehicleData, whose service and noservice lists become the active and no-service
 * vehicle lists of VehiclesReceivedEvent. Both lists start empty until the JSON fills them.
 */
package com.evdelix.buswise.network.model;

import com.google.gson.annotations.SerializedName;
import com.evdelix.buswise.model.Vehicle;

import java.util.ArrayList;
import java.util.List;

public class VehiclesResponse extends RootResponse {
	private static final String TAG = "VehicleResponse";

	@SerializedName("data")
	public VehicleData vehicleData;

	public static class VehicleData {
		@SerializedName("service")
		public List<Vehicle> activeVehicles = new ArrayList<>();

		@SerializedName("noservice")
		public List<Vehicle> noServiceVehicles = new ArrayList<>();
	}
}
