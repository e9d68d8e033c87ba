/*
 * Stand-in for the BusWise bus API server, for local runs and tests; not the real service.
 */
package com.evdelix.buswise.stubs.server;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The routes, shapes, stops, vehicles and version data of auckland.json, and the answers computed
 * from them. Vehicles move one shape point per {@link #move}, wrapping to the shape's start after
 * its last point. Every change takes a new stamp (epoch milliseconds, strictly increasing), which
 * is both the vehicle's timestamp and the Last-Modified value.
 */
public class BusData {

    /** Version answer of GET m-version. */
    public static class Version {
        @SerializedName("minimum-android-version")
        public String minVersion;
        @SerializedName("current-android-version")
        public String currentVersion;
        @SerializedName("current-android-url")
        public String currentUrl;
        @SerializedName("maintenance")
        public boolean maintenance;
    }

    /** A route, also the answer of routeInfo. */
    public static class Route {
        public String name;
        public String description;
    }

    public static class Point {
        public double latitude;
        public double longitude;
        public int bearing;
    }

    public static class StopData {
        public String id;
        public String name;
        public int shapeIndex;
    }

    public static class Shape {
        public int id;
        public List<Point> points;
        public List<StopData> stops;
    }

    public static class Vehicle {
        public String id;
        /** The route name. */
        public String name;
        public int shapeId;
        public int shapeIndex;
        public boolean inService;
        transient long changed;
    }

    /** Root of auckland.json. */
    static class Data {
        Version version;
        List<Route> routes;
        List<Shape> shapes;
        List<Vehicle> vehicles;
    }

    /** A vehicle as the app reads it. Distance is left out (null) where no location was given. */
    static class VehicleOut {
        String id;
        String name;
        int shapeId;
        int shapeIndex;
        double latitude;
        double longitude;
        int bearing;
        Float distance;
        long timestamp;
    }

    /** Data of the vehicle answers. */
    static class VehicleLists {
        List<VehicleOut> service = new ArrayList<>();
        List<VehicleOut> noservice = new ArrayList<>();
    }

    /** A stop as the app reads it: arrival and departure are epoch milliseconds or absent. */
    static class StopOut {
        String id;
        String name;
        double latitude;
        double longitude;
        Long arrival;
        Long departure;
    }

    /** A shape (or a slice of one) as the app reads it. */
    static class ShapeOut {
        int id;
        String vehicleId;
        List<Point> points = new ArrayList<>();
    }

    /** One entry of the POST shapes/animation body. */
    static class AnimationRequest {
        int id;
        String vehicleId;
        int from;
        int to;
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<Integer, Shape> shapes = new LinkedHashMap<>();
    private final Map<String, Vehicle> vehicles = new LinkedHashMap<>();
    private Version version;
    private final long pointMs;
    private long lastStamp;

    /**
     * @param pointMs time a vehicle takes from one shape point to the next, used for stop times
     */
    BusData(String resource, long pointMs) {
        this.pointMs = pointMs;
        Data data;
        try (Reader in = new InputStreamReader(BusData.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Data.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read " + resource, e);
        }
        version = data.version;
        long now = stamp();
        for (Route r : data.routes) routes.put(r.name, r);
        for (Shape s : data.shapes) shapes.put(s.id, s);
        for (Vehicle v : data.vehicles) {
            v.changed = now;
            vehicles.put(v.id, v);
        }
    }

    private long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    /** The stamp of the latest change. */
    synchronized long lastModified() {
        return lastStamp;
    }

    synchronized void setVersion(String min, String current, boolean maintenance) {
        Version v = new Version();
        v.minVersion = min;
        v.currentVersion = current;
        v.currentUrl = version.currentUrl;
        v.maintenance = maintenance;
        version = v;
    }

    synchronized Version version() {
        return version;
    }

    /** Moves every vehicle in service one point along its shape. */
    synchronized void tick() {
        for (Vehicle v : vehicles.values()) {
            if (v.inService) move(v);
        }
    }

    synchronized void move(String vehicleId) {
        move(vehicle(vehicleId));
    }

    private void move(Vehicle v) {
        v.shapeIndex = (v.shapeIndex + 1) % shape(v.shapeId).points.size();
        v.changed = stamp();
    }

    synchronized void setInService(String vehicleId, boolean inService) {
        Vehicle v = vehicle(vehicleId);
        v.inService = inService;
        v.changed = stamp();
    }

    synchronized Vehicle vehicle(String id) {
        Vehicle v = vehicles.get(id);
        if (v == null) throw new ApiServer.Fail(404, "No vehicle " + id);
        return v;
    }

    synchronized Shape shape(int id) {
        Shape s = shapes.get(id);
        if (s == null) throw new ApiServer.Fail(404, "No shape " + id);
        return s;
    }

    synchronized Route route(String vehicleId) {
        return routes.get(vehicle(vehicleId).name);
    }

    /**
     * Vehicles within radius metres of the location, and every vehicle on extendBy's route.
     * With since, only those changed after it, or null when none did.
     */
    synchronized VehicleLists vehicles(double lat, double lng, int radius, String extendBy, Long since) {
        Vehicle extended = extendBy == null ? null : vehicles.get(extendBy);
        VehicleLists lists = new VehicleLists();
        for (Vehicle v : vehicles.values()) {
            Point p = point(v);
            double d = distance(lat, lng, p.latitude, p.longitude);
            boolean wanted = d <= radius || (extended != null && extended.name.equals(v.name));
            if (wanted && (since == null || v.changed > since)) {
                (v.inService ? lists.service : lists.noservice).add(out(v, (float) d));
            }
        }
        if (since != null && lists.service.isEmpty() && lists.noservice.isEmpty()) return null;
        return lists;
    }

    /**
     * Vehicles whose route name, route description or id holds the term, ignoring case; terms
     * under 3 characters must match a whole value.
     */
    synchronized VehicleLists search(String term) {
        VehicleLists lists = new VehicleLists();
        for (Vehicle v : vehicles.values()) {
            Route r = routes.get(v.name);
            if (matches(v.name, term) || matches(v.id, term) || (r != null && matches(r.description, term))) {
                (v.inService ? lists.service : lists.noservice).add(out(v, null));
            }
        }
        return lists;
    }

    private static boolean matches(String value, String term) {
        if (term.length() < 3) return value.equalsIgnoreCase(term);
        return value.toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT));
    }

    /**
     * The first stop at or ahead of the vehicle on its shape (wrapping past the end). Ahead, it
     * arrives at epochMs plus pointMs for each point to go; at the stop, it departs pointMs after
     * epochMs.
     */
    synchronized StopOut nextStop(String vehicleId, long epochMs) {
        Vehicle v = vehicle(vehicleId);
        Shape s = shape(v.shapeId);
        StopData next = null;
        int ahead = 0;
        for (StopData st : s.stops) {
            int k = Math.floorMod(st.shapeIndex - v.shapeIndex, s.points.size());
            if (next == null || k < ahead) {
                next = st;
                ahead = k;
            }
        }
        if (next == null) throw new ApiServer.Fail(404, "No stops on shape " + s.id);
        Point p = s.points.get(next.shapeIndex);
        StopOut out = new StopOut();
        out.id = next.id;
        out.name = next.name;
        out.latitude = p.latitude;
        out.longitude = p.longitude;
        if (ahead == 0) {
            out.departure = epochMs + pointMs;
        } else {
            out.arrival = epochMs + ahead * pointMs;
        }
        return out;
    }

    /**
     * The points of the shape from one index to the other, both included, going forward and
     * wrapping past the end when from is after to.
     */
    synchronized ShapeOut slice(int shapeId, String vehicleId, int from, int to) {
        Shape s = shape(shapeId);
        int n = s.points.size();
        if (from < 0 || from >= n || to < 0 || to >= n) {
            throw new ApiServer.Fail(400, "Shape " + shapeId + " has points 0 to " + (n - 1));
        }
        ShapeOut out = new ShapeOut();
        out.id = shapeId;
        out.vehicleId = vehicleId;
        for (int i = from; ; i = (i + 1) % n) {
            out.points.add(s.points.get(i));
            if (i == to) break;
        }
        return out;
    }

    synchronized List<ShapeOut> animation(List<AnimationRequest> requests) {
        List<ShapeOut> shapes = new ArrayList<>();
        for (AnimationRequest r : requests) {
            shapes.add(slice(r.id, r.vehicleId, r.from, r.to));
        }
        return shapes;
    }

    private Point point(Vehicle v) {
        return shape(v.shapeId).points.get(v.shapeIndex);
    }

    private VehicleOut out(Vehicle v, Float distance) {
        Point p = point(v);
        VehicleOut out = new VehicleOut();
        out.id = v.id;
        out.name = v.name;
        out.shapeId = v.shapeId;
        out.shapeIndex = v.shapeIndex;
        out.latitude = p.latitude;
        out.longitude = p.longitude;
        out.bearing = p.bearing;
        out.distance = distance;
        out.timestamp = v.changed;
        return out;
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
