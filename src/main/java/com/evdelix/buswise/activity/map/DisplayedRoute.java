package com.evdelix.buswise.activity.map;

import android.content.Context;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.evdelix.buswise.marker.BusMarker;
import com.evdelix.buswise.marker.animation.MarkerAnimation;
import com.evdelix.buswise.model.Shape;
import com.evdelix.buswise.model.Vehicle;
import com.evdelix.buswise.util.AppColor;

/**
 * Stores objects related to a currently drawn route.
 */
public class DisplayedRoute {

    private static final String TAG = "DispalyedRoute";

    /**
     * Marker for a selected bus.
     */
    public BusMarker busMarker;

    /**
     * Shape of the route for the selected bus.
     */
    public Shape shape;

    /**
     * Route line for the selected bus.
     */
    private Polyline polyline;

    public void addPolyline(Polyline polyline) {
        // Only one route line is kept; the previous one is removed before the new one is stored.
        removePolyline();
        this.polyline = polyline;
        MarkerAnimation.showPolyline(polyline);
    }

    public boolean removePolyline() {
        return removePolyline(true);
    }

    /**
     * Returns whether a line was present. The animated path leaves the removal to MarkerAnimation;
     * otherwise the line leaves the map at once.
     */
    public boolean removePolyline(boolean animated) {
        if (polyline == null) {
            return false;
        }

        if (animated) {
            MarkerAnimation.removePolyline(polyline);
        } else {
            polyline.remove();
        }
        polyline = null;
        return true;
    }

    /**
     * Before the shape arrives there is no line; shapeReceived then draws it in the right colour.
     */
    public void setFavourited(boolean favourited, Context context) {
        if (polyline != null) polyline.setColor(favourited ? AppColor.MAP_FAVOURITED : AppColor.MAP_NORMAL);
    }

    public boolean sameRoute(BusMarker busMarker) {
        // Route names are compared, so busMarker and both names must be non-null.
        return busMarker.getRouteName().equals(this.busMarker.getRouteName());
    }

    public boolean sameRoute(Vehicle vehicle) {
        return vehicle.routeName.equals(busMarker.getRouteName());
    }

    public boolean sameMarker(Marker marker) {
        return busMarker.getMarker().equals(marker);
    }

    public int getMarkerShapeId() {
        return busMarker.getShapeId();
    }

    /**
     * Two markers can share a route name yet differ in shape id; this compares shape ids only.
     */
    public boolean sameShape(BusMarker busMarker) {
        return getMarkerShapeId() == busMarker.getShapeId();
    }

    public String getRoute() {
        return busMarker.getRouteName();
    }

}
