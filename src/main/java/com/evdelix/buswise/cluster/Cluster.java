/*
 * Holds the vehicles drawn as one map marker and the position of that marker. add ignores a
 * vehicle the list already contains, as judged by Vehicle.equals, so no vehicle is listed twice.
 */
package com.evdelix.buswise.cluster;

import com.google.android.gms.maps.model.LatLng;
import com.evdelix.buswise.model.Vehicle;

import java.util.ArrayList;
import java.util.List;

public class Cluster {

    private static final String TAG = "Cluster";

    public List<Vehicle> vehicles = new ArrayList<>();
    public LatLng position;

    public Cluster(LatLng center) {
        this.position = center;
    }

    public boolean singleVehicle() {
        return vehicles.size() == 1;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty cluster, so check singleVehicle or the list
     * size first.
     */
    public Vehicle getFirstVehicle() {
        return vehicles.get(0);
    }

    public void add(Vehicle vehicle) {
        if (!vehicles.contains(vehicle)) vehicles.add(vehicle);
    }

    public void remove(Vehicle vehicle) {
        vehicles.remove(vehicle);
    }
}
