/*
 * Bus event carrying the user's position as a LatLng; hasLocation returns false when it was built
 * with null.
 */
package com.evdelix.buswise.bus.events;

import com.google.android.gms.maps.model.LatLng;

public class LocationReceivedEvent {
  private static final String TAG = "UserLocationUpdateEvent";

  public LatLng userLocation;

  public boolean hasLocation() {
    return userLocation != null;
  }

  public LocationReceivedEvent(LatLng latLng) {
    this.userLocation = latLng;
  }
}
