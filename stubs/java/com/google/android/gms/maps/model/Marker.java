/*
 * Stand-in for Google Maps Android API's Marker: a marker on the map, written for this project,
 * not the real library. Nothing is drawn; it holds position, rotation, alpha, visibility and icon.
 * The get/set pairs for "position", "rotation" and "alpha" are what ObjectAnimator and
 * Property.of find by name.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private static int nextId = 0;

    private final String id;
    private final Collection<Marker> map;
    private LatLng position;
    private float rotation;
    private float alpha;
    private boolean visible = true;
    private BitmapDescriptor icon;

    /**
     * Called by GoogleMap.addMarker. The marker puts itself in the map's collection and takes it
     * out again in remove(). Ids are "m0", "m1", ... and never repeat within a process.
     */
    public Marker(MarkerOptions options, Collection<Marker> map) {
        this.id = "m" + nextId++;
        this.map = map;
        this.position = options.position;
        this.rotation = options.rotation;
        this.alpha = options.alpha;
        this.icon = options.icon;
        map.add(this);
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void remove() {
        map.remove(this);
    }
}
