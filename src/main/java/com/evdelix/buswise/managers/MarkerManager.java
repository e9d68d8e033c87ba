/*
 * Keeps one BusMarker per vehicle id in a static map, creating the marker and adding it to the map
 * the first time a vehicle is seen. updateFavourites sets the favourite flag on every stored
 * marker from a set of favourite route names, and clear empties the map.
 */
package com.evdelix.buswise.managers;

import com.google.android.gms.maps.GoogleMap;
import com.evdelix.buswise.marker.BusMarker;
import com.evdelix.buswise.model.Vehicle;

import java.util.HashMap;
import java.util.Set;

public class MarkerManager
{
    private static final String TAG = "MarkerManager";
    public static HashMap<String, BusMarker> storedBusMarkers = new HashMap<>();

    public static BusMarker getStoredMarker(Vehicle vehicle, GoogleMap mMap)
    {
        // An existing marker is returned as stored; neither the vehicle nor the map passed in is
        // applied to it.
        BusMarker marker = storedBusMarkers.get(vehicle.id);
        if (marker == null)
        {
            // no marker already created, so lets create one
            marker = new BusMarker();
            marker.setVehicle(vehicle);
            marker.addMapMarker(mMap);

            // store marker
            storedBusMarkers.put(vehicle.id, marker);
        }

        return marker;
    }

    public static void updateFavourites(Set<String> storedFavourites)
    {
        for (BusMarker marker : storedBusMarkers.values())
        {
            marker.setMarkerAsFavourite(storedFavourites.contains(marker.getRouteName()));
        }
    }

    public static void clear()
    {
        storedBusMarkers.clear();
    }
}
