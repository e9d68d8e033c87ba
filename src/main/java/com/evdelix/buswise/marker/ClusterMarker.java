/*
 * Draws one map marker for a cluster of vehicles. The marker is created at zero alpha and faded in
 * as soon as the object is built. For a single-vehicle cluster the marker sits on that vehicle and
 * turns to its bearing; otherwise it sits at the cluster position with no rotation. setCluster
 * swaps in new data and refreshes position, icon and rotation in place, and removeMarker fades the
 * marker out before removing it.
 */
package com.evdelix.buswise.marker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evdelix.buswise.cluster.Cluster;
import com.evdelix.buswise.managers.FavouritesManager;
import com.evdelix.buswise.managers.IconGenerator;
import com.evdelix.buswise.marker.animation.MarkerAnimation;
import com.evdelix.buswise.model.Vehicle;

import java.util.List;

public class ClusterMarker {
    private static final String TAG = ClusterMarker.class.getSimpleName();

    private Cluster cluster;
    private Marker marker;

    public ClusterMarker(Cluster cluster, GoogleMap map) {
        this.cluster = cluster;
        this.marker = createMarker(map);
    }

    private Marker createMarker(GoogleMap map) {

        BitmapDescriptor icon = getIcon();

        float angle = singleVehicle() ? getSingleVehicle().bearing : 0;
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(icon)
                .position(getPosition())
                .alpha(0)
                .flat(true)
                .anchor(0.5F, 0.5F)
                .rotation(angle);

        this.marker = map.addMarker(markerOptions);
        MarkerAnimation.animateMarkerShown(this.marker);
        return this.marker;
    }

    private BitmapDescriptor getIcon() {
        List<Vehicle> clusterVehicles = cluster.vehicles;
        // The style follows how many cluster vehicles are followed: 3 vehicles with 1 followed
        // gives SomeFavourited, and with all 3 followed gives AllFavourited.
        int followingCount = FavouritesManager.getInstance().getFollowingCount(cluster.vehicles);
        int style = -1;

        // 0 = none followed, 1 = some followed, 2 = all followed
        if (followingCount == 0) {
            style = IconGenerator.ClusterStyle.Standard;
        } else if (followingCount < clusterVehicles.size()) {
            style = IconGenerator.ClusterStyle.SomeFavourited;
        } else if (followingCount == clusterVehicles.size()) {
            style = IconGenerator.ClusterStyle.AllFavourited;
        }

        return IconGenerator.makeIcon(cluster, style);
    }

    public boolean singleVehicle() {
        return getVehicles().size() == 1;
    }

    public Vehicle getSingleVehicle() {
        // Assumes a non-empty cluster, since get(0) throws on an empty list.
        return getVehicles().get(0);
    }

    public List<Vehicle> getVehicles() {
        return cluster.vehicles;
    }


    public void setCluster(Cluster cluster) {
        // When the new cluster equals the current one, the marker is left untouched and no icon is
        // rebuilt.
        if (!this.cluster.equals(cluster)) {
            this.cluster = cluster;

            this.marker.setPosition(getPosition());
            this.marker.setIcon(getIcon());
            this.marker.setRotation(singleVehicle() ? getSingleVehicle().bearing : 0);
        }
    }


    public void removeMarker() {
        // Cancels this marker's queued animations, fades it out over 300 ms, then removes it
        // whether the fade ends or is cancelled.
        MarkerAnimation.hideAndRemove(marker);
    }

    public boolean sameAsMarker(Marker marker) {
        return this.marker.equals(marker);
    }

    public LatLng getPosition() {
        return singleVehicle() ? getSingleVehicle().getLatLng() : cluster.position;
    }

}
