/*
 * Gson model of one vehicle's reported position: latitude, longitude, bearing, a timestamp in
 * seconds as in the sample JSON, and its place on a shape by shapeId and shapeIndex. Equality and
 * hashing use only id and routeName, so two reports of the same vehicle at different positions
 * compare equal. getPoint projects the position through the shared ClusterManager.PROJECTION.
 */
package com.evdelix.buswise.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.geometry.Point;
import com.evdelix.buswise.cluster.ClusterManager;

/*
    {
      "id": "80200-65092",
      "name": "Bus 531",
      "shapeId": 0,
      "shapeIndex": 427,
      "latitude": -41.277704,
      "longitude": 174.787885,
      "bearing": 105,
      "timestamp": 1496452814
    }

 */
public class Vehicle {

    private static final String TAG = "Vehicle";

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String routeName; //TODO: update Vehicle model

    @SerializedName("shapeIndex")
    public int shapeIndex;

    @SerializedName("shapeId")
    public int shapeId;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("bearing")
    public int bearing;

    @SerializedName("distance")
    public float distance;

    @SerializedName("timestamp")
    public long timestamp;

    /**
     * Builds a new LatLng on every call.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    /**
     * Both fields are compared in a null-safe way, and a null id matches only another null id;
     * routeName is compared the same way.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Vehicle vehicle = (Vehicle) o;

        return (id != null ? id.equals(vehicle.id) : vehicle.id == null) && (routeName != null ? routeName.equals(vehicle.routeName) : vehicle.routeName == null);

    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (routeName != null ? routeName.hashCode() : 0);
        return result;
    }

    public Point point;
    /**
     * Projected on the first call and kept in the public point field, so later changes to latitude
     * or longitude don't update it unless point is cleared.
     */
    public Point getPoint() {
        if (point == null) {
            point = ClusterManager.PROJECTION.toPoint(getLatLng());
        }
        return point;
    }

    @Override
    public String toString() {
        return "_Vehicle_ id: " + id + " routeName: " + routeName + " shape: " + shapeId + " shapeIndex: " + shapeIndex + " lat: " + latitude + " lng: " + longitude;
    }
}
