/*
 * Bus event holding either an APIResponse or a Stop, depending on the constructor used; the other
 * field stays null, so receivers can check which one was set.
 */
package com.evdelix.buswise.bus.events;

import com.evdelix.buswise.model.Stop;
import com.evdelix.buswise.network.error.APIResponse;

public class NextStopReceivedEvent {
  private static final String TAG = "StopReceivedEvent";

  public APIResponse apiResponse;
  public Stop stop;

  public NextStopReceivedEvent (APIResponse apiResponse) {
    this.apiResponse = apiResponse;
  }

  public NextStopReceivedEvent (Stop stop) {
    this.stop = stop;
  }
}
