/*
 * Bus event carrying a set of strings; the constructor replaces the default empty set, so passing
 * null leaves it null.
 */
package com.evdelix.buswise.bus.events;

import java.util.HashSet;
import java.util.Set;

public class FavouriteBusChangeEvent {
  private static final String TAG = FavouriteBusChangeEvent.class.getSimpleName();

  public Set<String> favouriteList = new HashSet<>();

  public FavouriteBusChangeEvent(Set<String> favouriteList) {
    this.favouriteList = favouriteList;
  }
}
