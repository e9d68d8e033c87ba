/*
 * Pairs one vehicle with the map marker that draws it, and keeps shown, selected and favourited
 * flags from which each icon is rebuilt together with the bearing. addMapMarker must run before
 * any method that touches the marker, since the marker is null until then. It creates the marker
 * at zero alpha, so nothing shows until showMarker or showMarkerWithDelay fades it in through
 * MarkerAnimation. Updates either snap the marker into place or, via animateAlong, queue a
 * movement along shape points.
 */
package com.evdelix.buswise.marker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evdelix.buswise.managers.FavouritesManager;
import com.evdelix.buswise.managers.IconGenerator;
import com.evdelix.buswise.marker.animation.MarkerAnimation;
import com.evdelix.buswise.model.Shape;
import com.evdelix.buswise.model.Vehicle;

import java.util.List;

public class BusMarker {
    private static final String TAG = BusMarker.class.getSimpleName();

    /**
     * Holds the latest vehicle data, which the route, shape and timestamp getters read directly.
     */
    private Vehicle vehicle;

    private Marker marker;
    /**
     * Requested visibility, set before any fade starts, so it can differ from marker.isVisible
     * while an animation is pending.
     */
    private boolean showing;
    private boolean selected;
    private boolean favourited;

    public Vehicle getVehicle() {
        return vehicle;
    }

    public String getVehicleId() {
        return vehicle.id;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    /**
     * Snaps position and rotation with no animation, then redraws the icon because the icon also
     * depends on the bearing.
     */
    public void updateWithVehicle(Vehicle vehicle) {
        setVehicle(vehicle);
        marker.setPosition(vehicle.getLatLng());
        marker.setRotation(vehicle.bearing);
        updateMarkerIcon();
    }

    public String getRouteName() {
        return vehicle.routeName;
    }

    public int getShapeId() {
        return vehicle.shapeId;
    }

    public int getShapeIndex() {
        return vehicle.shapeIndex;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        marker.setIcon(getMarkerIcon());
    }

    public float getTimestamp() {
        return vehicle.timestamp;
    }

    public void showMarker() {
        showing = true;
        MarkerAnimation.animateMarkerShown(marker);
    }

    public void showMarkerWithDelay() {
        showing = true;
        MarkerAnimation.animateMarkerShown(marker, 500);
    }

    public void hideMarker() {
        showing = false;
        MarkerAnimation.animateMarkerHidden(marker);
    }

    public Marker getMarker() {
        return marker;
    }

    public void addMapMarker(GoogleMap map) {
        // The favourite flag is re-read on every call, but an existing marker is kept, so its icon
        // is not refreshed here.
        showing = false;
        favourited = FavouritesManager.getInstance().isFollowingRoute(vehicle.routeName);

        if (marker == null) {
            marker = map.addMarker(
                    new MarkerOptions()
                            .position(vehicle.getLatLng())
                            .title(vehicle.id + " " + vehicle.routeName)
                            .icon(getMarkerIcon())
                            .flat(true)
                            .alpha(0)
                            .anchor(0.5F, 0.5F)
                            .rotation(vehicle.bearing)
            );
        }
    }

    public boolean visible() {
        return showing;
    }

    public void updateMarkerIcon() {
        marker.setIcon(getMarkerIcon());
    }

    public void setMarkerAsFavourite(boolean favourite) {
        favourited = favourite;
        marker.setIcon(getMarkerIcon());
    }

    public void removeMarker() {
        showing = false;
        marker.remove();
    }

    public void animateAlong(List<Shape.Point> points) {
        // if the marker is currently visible, animate the marker
        // along the supplied points
        if (marker.isVisible()) {
            // The move is queued behind any movement MarkerAnimation is still running for this
            // marker.
            updateMarkerIcon();
            MarkerAnimation.animateMarkerAlong(marker, points);
        }
        // otherwise, just move the marker instantly
        // in order to position it for the next show animation
        else {
            // A hidden marker skips the points and snaps to the stored vehicle position and
            // bearing, so nothing is queued for it.
            updateWithVehicle(vehicle);
        }
    }

    private BitmapDescriptor getMarkerIcon() {
        return getMarkerIcon(-1);
    }

    // create a marker icon for this marker, using the supplied rotation,
    // or the vehicle's current bearing when the rotation is -1
    private BitmapDescriptor getMarkerIcon(int rotation) {
        if (rotation == -1) {
            rotation = vehicle.bearing;
        }

        // 0 = regular, 1 = favourite, 2 = selected, 3 = selected favourite
        int markerStyle;
        if (selected) {
            if (favourited) {
                markerStyle = IconGenerator.BusMarkerStyle.FavouritedSelected;
            } else {
                markerStyle = IconGenerator.BusMarkerStyle.StandardSelected;
            }
        } else if (favourited) {
            markerStyle = IconGenerator.BusMarkerStyle.Favourited;
        } else {
            markerStyle = IconGenerator.BusMarkerStyle.Standard;
        }

        return IconGenerator.makeIcon(vehicle, rotation, markerStyle);
    }

}
