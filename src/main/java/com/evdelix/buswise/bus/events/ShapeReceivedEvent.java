/*
 * Bus event carrying a single Shape passed in through its constructor.
 */
package com.evdelix.buswise.bus.events;

import com.evdelix.buswise.model.Shape;

public class ShapeReceivedEvent {
  private static final String TAG = "ShapeReceived";

  public Shape shape;

  public ShapeReceivedEvent(Shape shape) {
    this.shape = shape;
  }
}
