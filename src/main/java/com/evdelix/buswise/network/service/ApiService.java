package com.evdelix.buswise.network.service;

import com.evdelix.buswise.network.model.AnimationResponse;
import com.evdelix.buswise.network.model.RouteResponse;
import com.evdelix.buswise.network.model.ShapeResponse;
import com.evdelix.buswise.network.model.ShapesPost;
import com.evdelix.buswise.network.model.StopResponse;
import com.evdelix.buswise.network.model.VehiclesResponse;
import com.evdelix.buswise.network.model.VersionResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Get the real time busses within a given radius of the given location.
     *
     * @param latitude   The latitude of the search location
     * @param longitude  The longitude of the search location
     * @param radius     The radius around the search location to search within
     * @param extendBy   Can be set to "route" or "shape" to extend any vehicles returned by the route or shape they're travelling on-to define a region to pass on to the animation endpoint.
     * @param modifiedAt The last time the data on the users device was updated.
     * @return The list of vehicles within the given radius of the given location, and optionally extended by either the route or the shape.
     */
    @GET("realtime/vehicles")
    Call<VehiclesResponse> getRealtimeVehicles(@Query("latitude") Double latitude,
                                               @Query("longitude") Double longitude,
                                               @Query("radius") Integer radius,
                                               @Query("extendByRoute") String extendBy,
                                               @Header("If-Modified-Since") Long modifiedAt);

    /**
     * Get information on the route the vehicle is currently running.
     *
     * @param vehicleId The ID of the vehicle to get the information on
     * @return Route information for this vehicle.
     */
    @GET("realtime/vehicles/{vehicle_id}/routeInfo")
    Call<RouteResponse> getRouteInfoForVehicle(@Path("vehicle_id") String vehicleId);

    /**
     * Get the next stop for the given vehicle.
     *
     * @param vehicleId The ID of the vehicle to get the next stop for.
     * @param epoch     The epoch time, in seconds, to calculate the next stop for.
     * @return The next stop for this vehicle.
     */
    @GET("realtime/vehicles/{vehicle_id}/nextStop")
    Call<StopResponse> getNextStopForVehicle(@Path("vehicle_id") String vehicleId,
                                             @Query("epoch") Long epoch);

    /**
     * Fuzzy search for vehicle IDs that match the given description.
     *
     * @param search_term The term to search for, can be any length unless its less than 3 characters in which case an exact match will be returned if any.
     * @param modifiedAt  The last time the data on the users device was updated.
     * @return The list of vehicles matching the given search term.
     */
    @GET("realtime/vehicles/fuzzysearch/{search_term}")
    Call<VehiclesResponse> fuzzySearch(@Path("search_term") String search_term, @Header("If-Modified-Since") Long modifiedAt);

    /**
     * Get the information on this shape.
     *
     * @param shapeId    The ID of the shape to get.
     * @param from       The start index to filter the shape from
     * @param to         The end index to filter the shape to
     * @param showSteps  Whether to return the shape with all the steps between shape points (If false be sure to reconstruct your shape by mapping point to time)
     * @return The shape object for the given shapeID.
     */
    @GET("shapes/{shape_id}")
    Call<ShapeResponse> getShape(@Path("shape_id") Integer shapeId,
                                 @Query("from") Integer from,
                                 @Query("to") Integer to,
                                 @Query("showSteps") Boolean showSteps);

    /**
     * Get version information for application (used for upgrading app)
     *
     * @return model of the version information
     */
    @GET("m-version")
    Call<VersionResponse> getVersion();

    /**
     * Get the animted shapes object containing animation data for all the shape ids supplied
     *
     * @param shape     The shape post object containing all the shape ids to get an animation
     *                  for, this is sent to the server in JSON
     * @return The animation response containing all the animations.
     */
    @POST("shapes/animation")
    Call<AnimationResponse> getAnimationForShapes(@Body ShapesPost shape);
}
