package com.evdelix.buswise.cluster;

import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;
import com.evdelix.buswise.model.Vehicle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Point quad tree of vehicles, placed by their projected point (Vehicle.getPoint). A node holds
 * up to MAX_ITEMS vehicles, then splits into four children. Points outside the tree's bounds are
 * dropped. Not thread-safe: ClusterManager synchronizes on it.
 */
public class BWPointQuadTree {

    private static final String TAG = "BWPointQuadTree";

    private static final int MAX_ITEMS = 50;
    private static final int MAX_DEPTH = 40;

    private final Bounds bounds;
    private final int depth;
    private List<Vehicle> items = new ArrayList<>();
    private List<BWPointQuadTree> children;

    public BWPointQuadTree(double minX, double maxX, double minY, double maxY) {
        this(new Bounds(minX, maxX, minY, maxY), 0);
    }

    private BWPointQuadTree(Bounds bounds, int depth) {
        this.bounds = bounds;
        this.depth = depth;
    }

    public void add(Vehicle vehicle) {
        Point point = vehicle.getPoint();
        if (bounds.contains(point.x, point.y)) insert(point, vehicle);
    }

    private void insert(Point point, Vehicle vehicle) {
        if (children != null) {
            childFor(point).insert(point, vehicle);
            return;
        }
        items.add(vehicle);
        if (items.size() > MAX_ITEMS && depth < MAX_DEPTH) split();
    }

    /**
     * Points on the middle lines go to the right and lower children.
     */
    private BWPointQuadTree childFor(Point point) {
        int index = (point.x < bounds.midX ? 0 : 1) + (point.y < bounds.midY ? 0 : 2);
        return children.get(index);
    }

    private void split() {
        children = new ArrayList<>(4);
        children.add(new BWPointQuadTree(new Bounds(bounds.minX, bounds.midX, bounds.minY, bounds.midY), depth + 1));
        children.add(new BWPointQuadTree(new Bounds(bounds.midX, bounds.maxX, bounds.minY, bounds.midY), depth + 1));
        children.add(new BWPointQuadTree(new Bounds(bounds.minX, bounds.midX, bounds.midY, bounds.maxY), depth + 1));
        children.add(new BWPointQuadTree(new Bounds(bounds.midX, bounds.maxX, bounds.midY, bounds.maxY), depth + 1));
        List<Vehicle> oldItems = items;
        items = null;
        for (Vehicle item : oldItems) insert(item.getPoint(), item);
    }

    public void clear() {
        children = null;
        items = new ArrayList<>();
    }

    /**
     * Every added vehicle whose point lies inside searchBounds, edges included, each once.
     */
    public Collection<Vehicle> search(Bounds searchBounds) {
        List<Vehicle> results = new ArrayList<>();
        search(searchBounds, results);
        return results;
    }

    private void search(Bounds searchBounds, List<Vehicle> results) {
        // Inclusive overlap: Bounds.intersects is strict and would skip a node whose edge the
        // search box only touches.
        if (searchBounds.minX > bounds.maxX || searchBounds.maxX < bounds.minX
                || searchBounds.minY > bounds.maxY || searchBounds.maxY < bounds.minY) return;
        if (children != null) {
            for (BWPointQuadTree child : children) child.search(searchBounds, results);
            return;
        }
        for (Vehicle item : items) {
            if (searchBounds.contains(item.getPoint())) results.add(item);
        }
    }
}
