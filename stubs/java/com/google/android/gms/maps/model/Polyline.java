/*
 * Stand-in for Google Maps Android API's Polyline: a line on the map, written for this project,
 * not the real library. Nothing is drawn; it holds its points and colour. getColor/setColor are
 * what ObjectAnimator finds for "color".
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

    private final Collection<Polyline> map;
    private final List<LatLng> points;
    private int color;

    /**
     * Called by GoogleMap.addPolyline. The polyline puts itself in the map's collection and takes
     * it out again in remove().
     */
    public Polyline(PolylineOptions options, Collection<Polyline> map) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        map.add(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void remove() {
        map.remove(this);
    }
}
