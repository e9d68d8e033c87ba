/*
 * Groups vehicles into clusters for a given map zoom. Each call rebuilds a static quad tree from
 * the vehicle list. It then walks the list and, for each vehicle not yet visited, searches a small
 * square around that vehicle's projected point. A vehicle with no neighbours becomes a cluster of
 * its own. Otherwise a new cluster is centred on the candidate, and each hit joins it unless the
 * hit already sits closer to an earlier centre. Two maps, one of distances and one of owning
 * clusters, carry these claims between iterations.
 */
package com.evdelix.buswise.cluster;

import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;
import com.evdelix.buswise.model.Vehicle;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClusterManager {

    private static final String TAG = "ClusterManager";

    /**
     * The world at zoom z is 256 * 2^z pixels wide, so dividing by that width turns this pixel
     * radius into a fraction of the unit world.
     */
    private static final int MAX_DISTANCE_AT_ZOOM = 40; // in pixels, relative to a 256x256 world tile

    /**
     * The bounds 0..1 on both axes match PROJECTION, whose world width of 1 maps every LatLng into
     * the unit square.
     */
    private static final BWPointQuadTree quadTree = new BWPointQuadTree(0, 1, 0, 1);
    public static final SphericalMercatorProjection PROJECTION = new SphericalMercatorProjection(1);

    public static Set<Cluster> findClusters(float currentZoomLevel, List<Vehicle> itemList) {

        long startTime = System.currentTimeMillis();

        // The cast truncates the zoom, so 10.7 counts as 10. At zoom 10 the span is 40 / 1024 /
        // 256, about 0.000153 of the world width.
        double zoomSpecificSpan = MAX_DISTANCE_AT_ZOOM / Math.pow(2, (int)currentZoomLevel) / 256;

        Set<Vehicle> visitedCandidates = new HashSet<>();
        Set<Cluster> results = new HashSet<>();

        final Map<Vehicle, Double> distanceToCluster = new HashMap<>();
        final Map<Vehicle, Cluster> itemToCluster = new HashMap<>();

        // we don't want to process two search calls at once, as this could get a little messy
        synchronized (quadTree) {
            // The tree is cleared first so it holds only this call's vehicles, not those of an
            // earlier call.
            quadTree.clear();
            for (Vehicle item : itemList) quadTree.add(item);
            for (Vehicle candidate : itemList) {
                // A vehicle already picked up by an earlier search never seeds a cluster of its
                // own.
                if (!visitedCandidates.contains(candidate)) {
                    Point point = PROJECTION.toPoint(candidate.getLatLng());
                    Bounds searchBounds = createBoundsFromSpan(point, zoomSpecificSpan);
                    Collection<Vehicle> clusterItems = quadTree.search(searchBounds);
                    // The search square contains the candidate's own point, so a size of 1 means
                    // no other vehicle lies within the span.
                    if (clusterItems.size() == 1) {
                        Cluster cluster = new Cluster(candidate.getLatLng());
                        cluster.add(candidate);
                        results.add(cluster);
                        visitedCandidates.add(candidate);
                        // A distance of 0 keeps this vehicle in its own cluster unless a later
                        // centre is exactly as close.
                        distanceToCluster.put(candidate, 0D);
                        continue;
                    }
                    Cluster cluster = new Cluster(candidate.getLatLng());
                    results.add(cluster);

                    for (Vehicle clusterItem : clusterItems) {
                        Double existingDistance = distanceToCluster.get(clusterItem);
                        double distance = distanceSquared(clusterItem.getPoint(), candidate.getPoint());
                        // A tie moves the item to the newer cluster, because only a strictly
                        // smaller existing distance keeps it where it is.
                        if (existingDistance != null) {
                            // item already belongs to another cluster
                            if (existingDistance < distance) {
                                continue;
                            } else {
                                // remove from current cluster we belong to
                                itemToCluster.get(clusterItem).remove(clusterItem);
                            }
                        }
                        distanceToCluster.put(clusterItem, distance);

                        cluster.add(clusterItem);
                        itemToCluster.put(clusterItem, cluster);
                    }
                    // Every hit is marked visited, including hits that stayed with a nearer
                    // earlier cluster.
                    visitedCandidates.addAll(clusterItems);
                }
            }

            return results;
        }
    }

    /**
     * Squared distance is enough because the values are only compared with each other, which
     * avoids a square root.
     */
    private static double distanceSquared(Point a, Point b) {
        return (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y);
    }

    /**
     * Builds a square of side span centred on p. Bounds takes minX, maxX, minY, maxY in that
     * order.
     */
    private static Bounds createBoundsFromSpan(Point p, double span) {
        // TODO: Use a span that takes into account the visual size of the marker, not just its LatLng.
        double halfSpan = span / 2;
        return new Bounds(
                p.x - halfSpan, p.x + halfSpan,
                p.y - halfSpan, p.y + halfSpan);
    }

}
