package com.evdelix.buswise.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdelix.buswise.model.Vehicle;
import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ClusterManagerTest {

    private static Vehicle vehicle(String id, double latitude, double longitude) {
        Vehicle vehicle = new Vehicle();
        vehicle.id = id;
        vehicle.routeName = "NX1";
        vehicle.latitude = latitude;
        vehicle.longitude = longitude;
        return vehicle;
    }

    private static Set<String> ids(Collection<Vehicle> vehicles) {
        Set<String> ids = new TreeSet<>();
        for (Vehicle vehicle : vehicles) ids.add(vehicle.id);
        return ids;
    }

    @Test
    public void quadTreeSearchIsInclusiveAndFindsEachPointOnceAfterSplitting() {
        BWPointQuadTree tree = new BWPointQuadTree(0, 1, 0, 1);
        // 121 points on a 0.1 grid, so the tree splits past 50 items and points lie on its mid-lines
        for (int i = 0; i <= 10; i++) {
            for (int j = 0; j <= 10; j++) {
                Vehicle vehicle = vehicle(i + "," + j, 0, 0);
                vehicle.point = new Point(i / 10.0, j / 10.0);
                tree.add(vehicle);
            }
        }
        Collection<Vehicle> all = tree.search(new Bounds(-1, 2, -1, 2));
        assertEquals(121, all.size());
        assertEquals(121, new HashSet<>(all).size());
        // The box only touches the quads right of and below the mid-lines, at x = 0.5 and y = 0.5
        assertEquals(new TreeSet<>(Arrays.asList("4,4", "4,5", "5,4", "5,5")),
                ids(tree.search(new Bounds(0.4, 0.5, 0.4, 0.5))));
        // Boxes reaching past the tree's edges
        assertEquals(new TreeSet<>(Arrays.asList("0,10")), ids(tree.search(new Bounds(-0.05, 0.05, 0.95, 1.5))));
        assertEquals(new TreeSet<>(Arrays.asList("10,0", "10,1")), ids(tree.search(new Bounds(0.95, 3, -3, 0.1))));

        tree.clear();
        assertTrue(tree.search(new Bounds(-1, 2, -1, 2)).isEmpty());
    }

    @Test
    public void nearVehiclesShareAClusterAndEachVehicleIsInExactlyOne() {
        double lat = -36.8485, lng = 174.7633;
        // At zoom 14 a vehicle gathers others within about 0.0017 degrees of longitude here.
        // b is within reach of a, but closer to c, so c's cluster takes it; f is far off.
        Vehicle a = vehicle("a", lat, lng), b = vehicle("b", lat, lng + 0.0016),
                c = vehicle("c", lat, lng + 0.0029), f = vehicle("f", lat, lng + 0.05);
        List<Vehicle> vehicles = Arrays.asList(a, b, c, f);

        assertEquals(partition(Arrays.asList("a"), Arrays.asList("b", "c"), Arrays.asList("f")),
                clusters(14.9f, vehicles));
        assertEquals(partition(Arrays.asList("a", "b", "c"), Arrays.asList("f")), clusters(10, vehicles));
    }

    /** The clusters as sets of ids, checking that each is centred on one of its own vehicles. */
    private static Set<Set<String>> clusters(float zoom, List<Vehicle> vehicles) {
        Set<Set<String>> result = new HashSet<>();
        List<Vehicle> seen = new ArrayList<>();
        for (Cluster cluster : ClusterManager.findClusters(zoom, vehicles)) {
            boolean centredOnMember = false;
            for (Vehicle vehicle : cluster.vehicles) centredOnMember |= vehicle.getLatLng().equals(cluster.position);
            assertTrue("cluster " + ids(cluster.vehicles) + " holds its own candidate", centredOnMember);
            seen.addAll(cluster.vehicles);
            result.add(ids(cluster.vehicles));
        }
        assertEquals(vehicles.size(), seen.size());
        assertEquals(new HashSet<>(vehicles), new HashSet<>(seen));
        return result;
    }

    @SafeVarargs
    private static Set<Set<String>> partition(List<String>... groups) {
        Set<Set<String>> result = new HashSet<>();
        for (List<String> group : groups) result.add(new TreeSet<>(group));
        return result;
    }
}
