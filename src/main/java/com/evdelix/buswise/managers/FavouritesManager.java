/*
 * Keeps the set of favourited route names, stored in shared preferences under one key and mirrored
 * in favouriteCache. Reads load the cache from storage on first use and then answer from memory.
 * favouriteRoute and unfavouriteRoute rebuild the cache from a copy of the stored set, write it
 * back, and post a FavouriteBusChangeEvent carrying the new set. The marker and vehicle overloads
 * of isFollowingRoute reduce their argument to a route name, and getInstance hands out one shared
 * instance.
 */
package com.evdelix.buswise.managers;

import android.content.SharedPreferences;

import com.evdelix.buswise.bus.BusProvider;
import com.evdelix.buswise.bus.events.FavouriteBusChangeEvent;
import com.evdelix.buswise.marker.BusMarker;
import com.evdelix.buswise.model.Vehicle;
import com.evdelix.toolkit.sharedprefs.StorageHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavouritesManager
{
    private static final String SAVED_ROUTE_KEY = "saved_route_key";
    private static FavouritesManager instance;
    private static String TAG = "FavouritesManager";

    /**
     * Null until the first read or write; after that it holds the last loaded or written set and
     * is not reloaded from storage.
     */
    private Set<String> favouriteCache = null;

    private FavouritesManager()
    {
    }

    public boolean isFollowingRoute(BusMarker marker)
    {
        // A null marker, or a null vehicle in the next overload, counts as not followed instead of
        // throwing.
        if (marker == null)
            return false;
        else
            return isFollowingRoute(marker.getVehicle());
    }

    public boolean isFollowingRoute(Vehicle vehicle)
    {
        if (vehicle == null)
            return false;
        else
            return isFollowingRoute(vehicle.routeName);
    }

    public int getFollowingCount(List<Vehicle> vehicles)
    {
        int count = 0;
        // Same lazy load as isFollowingRoute(String); an empty set is used when nothing has been
        // stored yet.
        if (favouriteCache == null)
        {
            SharedPreferences prefs = StorageHelper.sharedPreferences();
            favouriteCache = prefs.getStringSet(SAVED_ROUTE_KEY, new HashSet<String>());
        }

        // Counts vehicles, not distinct routes: three vehicles on one favourited route give 3.
        for (Vehicle vehicle : vehicles)
        {
            if (favouriteCache.contains(vehicle.routeName))
            {
                count++;
            }
        }

        return count;
    }

    public boolean isFollowingRoute(String routeName)
    {
        boolean favourited;
        if (favouriteCache != null)
        {
            favourited = favouriteCache.contains(routeName);
        }
        else
        {
            SharedPreferences prefs = StorageHelper.sharedPreferences();
            favouriteCache = prefs.getStringSet(SAVED_ROUTE_KEY, new HashSet<String>());
            favourited = favouriteCache.contains(routeName);
        }
        return favourited;
    }

    public void favouriteRoute(String routeName)
    {
        SharedPreferences prefs = StorageHelper.sharedPreferences();
        SharedPreferences.Editor edit = StorageHelper.edit();

        // copy the stored set before modifying it
        favouriteCache = new HashSet<>(prefs.getStringSet(SAVED_ROUTE_KEY, new HashSet<String>()));
        favouriteCache.add(routeName);
        edit.putStringSet(SAVED_ROUTE_KEY, favouriteCache);
        // commit writes synchronously, so storage already holds the new set when listeners hear of
        // the change.
        edit.commit();

        postOutChanges();
    }

    public void unfavouriteRoute(String routeName)
    {
        SharedPreferences prefs = StorageHelper.sharedPreferences();
        SharedPreferences.Editor edit = StorageHelper.edit();

        // copy the stored set before modifying it
        favouriteCache = new HashSet<>(prefs.getStringSet(SAVED_ROUTE_KEY, new HashSet<String>()));
        favouriteCache.remove(routeName);
        edit.putStringSet(SAVED_ROUTE_KEY, favouriteCache);
        edit.commit();

        postOutChanges();
    }

    private void postOutChanges()
    {
        // Listeners receive the cache object itself, which the next favourite or unfavourite call
        // replaces rather than mutates.
        BusProvider.getInstance().post(new FavouriteBusChangeEvent(favouriteCache));
    }

    public static FavouritesManager getInstance()
    {
        if (instance == null)
            instance = new FavouritesManager();

        return instance;
    }
}
