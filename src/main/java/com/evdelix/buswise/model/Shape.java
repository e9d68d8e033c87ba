/*
 * Gson model of a route's path: an id, a vehicle id and an ordered list of points, each with
 * latitude, longitude and bearing. Callers read the path as Google Maps LatLng values through
 * getLatLngs, which builds its list from the points on first use.
 */
package com.evdelix.buswise.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Shape {

    private static final String TAG = "Shape";

    @SerializedName("id")
    public int id;

    @SerializedName("vehicleId")
    public String vehicleId;

    @SerializedName("points")
    public List<Point> points = new ArrayList<Point>();

    private List<LatLng> locations;

    /**
     * Built once and then reused, so points added after the first call don't appear in the result.
     */
    public List<LatLng> getLatLngs() {
        if (locations == null) {
            locations = new ArrayList<>();
            for (Point p : points) {
                locations.add(p.getLatLng());
            }
        }
        return locations;
    }

    public static class Point {
        @SerializedName("latitude")
        public double latitude;

        @SerializedName("longitude")
        public double longitude;

        @SerializedName("bearing")
        public int bearing;

        private LatLng latLng = null;

        // TODO: Add Altitude

        public Point() {
        }

        /**
         * Each Point creates its LatLng on first call and returns that same object afterwards.
         */
        public LatLng getLatLng() {
            if (latLng == null) {
                latLng = new LatLng(latitude, longitude);
            }
            return latLng;
        }
    }
}
