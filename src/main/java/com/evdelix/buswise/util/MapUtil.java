/*
 * Measures the ground distance in metres between two points given as camera positions, LatLng
 * objects or raw coordinates. Each overload unwraps its inputs and passes them on until the
 * four-double version hands them to Location.distanceBetween.
 */
package com.evdelix.buswise.util;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapUtil {

    private static final String TAG = "MapUtil";

    /**
     * Only the camera targets are compared, so zoom, tilt and bearing never change the result.
     */
    public static float distanceBetween(CameraPosition firstPositon, CameraPosition secondPosition) {
        return distanceBetween(firstPositon.target, secondPosition.target);
    }

    public static float distanceBetween(LatLng firstPoint, LatLng secondPoint) {
        return MapUtil.distanceBetween(firstPoint.latitude, firstPoint.longitude, secondPoint.latitude, secondPoint.longitude);
    }

    public static float distanceBetween(LatLng firstPoint, double secondLat, double secondLng) {
        return MapUtil.distanceBetween(firstPoint.latitude, firstPoint.longitude, secondLat, secondLng);
    }

    public static float distanceBetween(double firstLat, double firstLng, LatLng secondLatLng) {
        return MapUtil.distanceBetween(firstLat, firstLng, secondLatLng.latitude, secondLatLng.longitude);
    }

    /**
     * Location.distanceBetween writes the distance to index 0 and bearings to indexes 1 and 2 when
     * the array is that long, so only results[0] is returned.
     */
    public static float distanceBetween(double firstLat, double firstLng, double secondLat, double secondLng) {
        float[] results = new float[3];
        Location.distanceBetween(firstLat, firstLng, secondLat, secondLng, results);
        return results[0];
    }

}
