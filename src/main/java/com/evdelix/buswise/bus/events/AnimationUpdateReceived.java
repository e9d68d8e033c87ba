/*
 * Bus event carrying a list of Shape objects; the constructor replaces the default empty list, so
 * passing null leaves the field null.
 */
package com.evdelix.buswise.bus.events;

import com.evdelix.buswise.model.Shape;

import java.util.ArrayList;
import java.util.List;

public class AnimationUpdateReceived {
  private static final String TAG = AnimationUpdateReceived.class.getSimpleName();
  public List<Shape> shapes = new ArrayList<>();

  public AnimationUpdateReceived(List<Shape> shapes) {
    this.shapes = shapes;
  }
}
