/*
 * Drives periodic vehicle requests through a PeriodicRequester. Its action records the request
 * time, posts a VehicleRequestMadeEvent, and starts either a fuzzy search or a realtime fetch
 * around the last camera target. A startTrackingFromLocation overload sets where to track, cancels
 * the running call, clears the last-modified header and restarts the timer. pause, restart and
 * stop control the timer, and reset clears the tracking state. setLastModifiedHeader stores a
 * header that is sent with the next request, and the returned Call is kept only so it can be
 * cancelled.
 */
package com.evdelix.buswise.managers;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.evdelix.buswise.bus.BusProvider;
import com.evdelix.buswise.bus.events.VehicleRequestMadeEvent;
import com.evdelix.buswise.model.Vehicle;
import com.evdelix.buswise.network.managers.RequestManager;
import com.evdelix.buswise.network.model.VehiclesResponse;
import com.evdelix.buswise.util.PeriodicRequester;

import retrofit2.Call;

public class VehicleRequesterManager
{
    private static final String TAG = "RequestManager";

    private static final int REQUEST_RADIUS = 5000;
    private static final int REQUEST_PERIOD_INTERVAL = 3000;
    private String searchString;

    private static VehicleRequesterManager instance;
    private Call<VehiclesResponse> currentCall;

    private CameraPosition lastRequestPosition;
    private Long lastModifiedHeader = null;
    private long lastRequestTime = -1;
    private Vehicle extendedVehicle;

    /**
     * Runs on the PeriodicRequester's timing with an interval of REQUEST_PERIOD_INTERVAL (3000).
     * The action reads the fields each time it runs, so changes made between runs apply to the
     * next request.
     */
    PeriodicRequester vehicleRequester = new PeriodicRequester().setAction(new Runnable()
    {
        @Override
        public void run()
        {
            lastRequestTime = System.currentTimeMillis();
            BusProvider.getInstance().post(new VehicleRequestMadeEvent());

            // id of the vehicle whose route should also be shown, if any
            String extendById = extendedVehicle != null ? extendedVehicle.id : null;
            // A non-null searchString takes priority; otherwise lastRequestPosition must already
            // be set, or reading its target fails.
            if (searchString != null)
                currentCall = RequestManager.getInstance().fuzzySearch(searchString, lastModifiedHeader);
            else
                currentCall = RequestManager.getInstance().getRealtimeVehicles(lastRequestPosition.target, REQUEST_RADIUS, extendById, lastModifiedHeader);
        }
    }).setTimeInterval(REQUEST_PERIOD_INTERVAL);

    private VehicleRequesterManager()
    {
    }

    ////////////////////
    // Public methods
    ////////////////////

    ///// Start requests ///////

    public void startTrackingFromLocation(CameraPosition position)
    {
        startTrackingFromLocation(position, null);
    }

    /**
     * Builds a camera position from the location and zoom, with tilt and bearing both 0.
     */
    public void startTrackingFromLocation(LatLng location, float zoom)
    {
        CameraPosition position = new CameraPosition(location, zoom, 0, 0);
        startTrackingFromLocation(position, null);
    }

    public void startTrackingFromLocation(CameraPosition position, Vehicle extendVehicle)
    {
        // Each start replaces the extended vehicle, so the overloads without one clear any vehicle
        // set by showVehiclesOnSameRoute.
        lastRequestPosition = position;

        // cancel previously running calls
        if (currentCall != null)
            currentCall.cancel();

        // set the extended vehicle and request a fresh response
        extendedVehicle = extendVehicle;
        lastModifiedHeader = null;

        // start running either fresh or from where it left off
        vehicleRequester.restart();
    }

    ////// Search calls ///////////
    public void startTrackingFromLocation(LatLng latlng, float zoom, String searchString)
    {
        // searchString stays set after this, and no method in this class sets it back to null, so
        // later location-only starts still search.
        this.searchString = searchString;
        startTrackingFromLocation(latlng, zoom);
    }

    ///// Pause ////////
    public void pause()
    {
        vehicleRequester.stop();
    }

    ////// Restart ///////
    public void restart()
    {
        vehicleRequester.restart();
    }

    public void restart(int timeDelay)
    {
        vehicleRequester.restart(timeDelay);
    }

    ////// Reset /////////
    public void reset()
    {
        // Clears tracking state but leaves the timer as it is; call a start method before the next
        // run unless a search string is set.
        lastRequestTime = -1;
        lastRequestPosition = null;
        lastModifiedHeader = null;
        extendedVehicle = null;

        if (currentCall != null)
            currentCall.cancel();
        currentCall = null;
    }

    ////// Stop //////////
    public void stop()
    {
        reset();
        vehicleRequester.stop();
    }

    ////// Fresh header ///////
    public void nextRequestFresh()
    {
        lastModifiedHeader = null;
    }

    ////// Show extra vehicles
    public void showVehiclesOnSameRoute(Vehicle vehicle)
    {
        // Takes effect at the next periodic run; unlike startTrackingFromLocation, it neither
        // cancels the current call nor clears the header.
        extendedVehicle = vehicle;
    }

    /////// Write last modified header
    public void setLastModifiedHeader(Long lastModifiedHeader)
    {
        this.lastModifiedHeader = lastModifiedHeader;
    }

    //////// Get location for which we are currently tracking the Vehicles around
    public LatLng getTrackingLocation()
    {
        // Valid only after a start call and before reset or stop, while lastRequestPosition is
        // non-null.
        return lastRequestPosition.target;
    }

    public CameraPosition getLastRequestPosition()
    {
        return lastRequestPosition;
    }

    // milliseconds since the last request, or the current time if no request has been made
    public long timeSinceLastRequest()
    {
        // For example, a request made at time T and a call at T+1200 return 1200.
        return lastRequestTime == -1 ? System.currentTimeMillis() : System.currentTimeMillis() - lastRequestTime;
    }

    //////// Singleton pattern
    public static VehicleRequesterManager getInstance()
    {
        if (instance == null)
            instance = new VehicleRequesterManager();

        return instance;
    }
}
