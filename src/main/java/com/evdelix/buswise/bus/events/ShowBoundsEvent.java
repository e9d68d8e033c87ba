/*
 * Bus event with no data; posting it is the whole signal.
 */
package com.evdelix.buswise.bus.events;

public class ShowBoundsEvent {
  private static final String TAG = ShowBoundsEvent.class.getSimpleName();

  public ShowBoundsEvent() { }
}
