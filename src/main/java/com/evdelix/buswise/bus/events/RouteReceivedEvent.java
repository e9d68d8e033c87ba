/*
 * Bus event carrying a single Route passed in through its constructor.
 */
package com.evdelix.buswise.bus.events;

import com.evdelix.buswise.model.Route;

public class RouteReceivedEvent {
  private static final String TAG = RouteReceivedEvent.class.getSimpleName();

  public Route route;

  public RouteReceivedEvent(Route route) {
    this.route = route;
  }
}
