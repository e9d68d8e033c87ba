/*
 * Bus event with no data; posting it is the whole signal.
 */
package com.evdelix.buswise.bus.events;

public class VehicleRequestMadeEvent {
  private static final String TAG = VehicleRequestMadeEvent.class.getSimpleName();

  public VehicleRequestMadeEvent() { }
}
