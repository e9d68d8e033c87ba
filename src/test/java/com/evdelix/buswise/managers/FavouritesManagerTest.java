/*
 * Checks that FavouritesManager counts every bus on a followed route and keeps the followed routes
 * in storage. The test follows and unfollows routes and counts a fixed list of four buses. It then
 * clears the singleton to force a fresh instance and checks that the fresh instance reads the
 * stored routes.
 */
package com.evdelix.buswise.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdelix.buswise.AppTestCase;
import com.evdelix.buswise.model.Vehicle;
import com.evdelix.toolkit.sharedprefs.StorageHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class FavouritesManagerTest extends AppTestCase {

    private static Vehicle bus(String id, String route) {
        Vehicle vehicle = new Vehicle();
        vehicle.id = id;
        vehicle.routeName = route;
        return vehicle;
    }

    @Test
    public void followingCountCountsEveryBusOnAFollowedRouteAndSurvivesARestart() {
        List<Vehicle> buses = Arrays.asList(bus("1", "NX1"), bus("2", "NX1"), bus("3", "70"), bus("4", "22N"));
        FavouritesManager favourites = FavouritesManager.getInstance();
        assertEquals(0, favourites.getFollowingCount(buses));
        favourites.favouriteRoute("NX1");
        favourites.favouriteRoute("70");
        // NX1 has two buses and 70 has one, so following both gives 3.
        assertEquals(3, favourites.getFollowingCount(buses));
        favourites.unfavouriteRoute("70");
        // Dropping 70 leaves only the two NX1 buses.
        assertEquals(2, favourites.getFollowingCount(buses));
        assertFalse(favourites.isFollowingRoute(buses.get(2)));
        assertFalse(favourites.isFollowingRoute((Vehicle) null));

        // A new process: storage set up again and a fresh manager that reads it first for a count
        StorageHelper.setupStorage(RuntimeEnvironment.getApplication());
        // The null target sets the static instance field, so the next getInstance builds a new
        // manager.
        setField(FavouritesManager.class, null, "instance", null);
        // The count of 2 shows that only NX1 was stored and 70's removal was stored too.
        assertEquals(2, FavouritesManager.getInstance().getFollowingCount(buses));
        assertTrue(FavouritesManager.getInstance().isFollowingRoute(buses.get(0)));
        assertFalse(FavouritesManager.getInstance().isFollowingRoute("70"));
    }
}
