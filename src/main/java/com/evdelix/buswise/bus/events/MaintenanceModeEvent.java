/*
 * Bus event carrying a single flag that tells whether maintenance mode is on.
 */
package com.evdelix.buswise.bus.events;

public class MaintenanceModeEvent {
  private static final String TAG = MaintenanceModeEvent.class.getSimpleName();

  public boolean maintenanceMode = false;

  public MaintenanceModeEvent(boolean maintenanceMode) {
    this.maintenanceMode = maintenanceMode;
  }
}
