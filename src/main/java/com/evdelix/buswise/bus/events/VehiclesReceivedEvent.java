/*
 * Bus event holding either an APIResponse or two vehicle lists, active and not in service,
 * together with a refresh flag.
 */
package com.evdelix.buswise.bus.events;

import com.evdelix.buswise.model.Vehicle;
import com.evdelix.buswise.network.error.APIResponse;

import java.util.List;

public class VehiclesReceivedEvent {
  private static final String TAG = "VehiclesUpdatedEvent";

  public List<Vehicle> activeVehicles;
  public List<Vehicle> noServiceVehicles;

  public boolean refresh;

  public APIResponse apiResponse;

  /**
   * This constructor leaves both lists null and refresh false, so receivers should check
   * apiResponse first.
   */
  public VehiclesReceivedEvent(APIResponse apiResponse) {
    this.apiResponse = apiResponse;
  }

  public VehiclesReceivedEvent(List<Vehicle> activeVehicles, List<Vehicle> noServiceVehicles, boolean refresh) {
    this.activeVehicles = activeVehicles;
    this.noServiceVehicles = noServiceVehicles;

    this.refresh = refresh;
  }
}
