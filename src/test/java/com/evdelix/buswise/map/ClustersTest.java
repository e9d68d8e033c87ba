package com.evdelix.buswise.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdelix.buswise.marker.ClusterMarker;
import com.evdelix.buswise.model.Vehicle;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.util.List;
import java.util.TreeSet;

public class ClustersTest extends MapTestCase {

    @Test
    public void belowZoom15NearbyBusesAreClusteredWithTheirCounts() {
        openMap();
        assertEquals(13f, map().getCameraPosition().zoom, 0f);

        // The full reply draws the single buses; the 304 after it redraws from the cache with clusters.
        assertEquals(304, replies.get(1).apiResponse.code);
        List<ClusterMarker> clusters = getField(activity, "clusterMarkersOnMap");
        assertEquals(1, clusters.size());
        TreeSet<String> clustered = new TreeSet<>();
        for (Vehicle vehicle : clusters.get(0).getVehicles()) clustered.add(vehicle.id);
        assertEquals(ids("1102", "5501"), clustered);

        // 1102 and 5501 lie 25 m apart at the CBD; the others stay single bus markers.
        assertEquals(ids("1101", "2201", "3301", "4401", "5502"), shownVehicles());
        assertEquals(ids("1101", "2201", "3301", "4401", "5502"), new TreeSet<>(busMarkersOnMap().keySet()));
        Marker clusterMarker = mapMarkers().stream().filter(m -> m.getPosition().equals(clusters.get(0).getPosition())).findFirst().get();
        assertEquals(1f, clusterMarker.getAlpha(), 0f);
        assertEquals(7, clusters.get(0).getVehicles().size() + busMarkersOnMap().size());

        // Zooming in past 15 asks again at once and shows every bus on its own.
        int count = replies.size() + 1;
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(map().getCameraPosition().target, 15.01f));
        advanceClock(100);
        awaitReplies(count);
        advanceClock(500);
        assertTrue(clusters.isEmpty());
        assertFalse(mapMarkers().contains(clusterMarker));
        assertEquals(ids("1101", "1102", "2201", "3301", "4401", "5501", "5502"), shownVehicles());
    }
}
