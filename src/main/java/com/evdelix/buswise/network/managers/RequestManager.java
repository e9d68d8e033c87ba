/*
 * Wraps the API service in one shared instance whose request methods each enqueue an asynchronous
 * Retrofit call and report the outcome by posting an event on the app's bus instead of returning
 * data. The vehicle, next-stop and version requests also return their Call so callers can cancel
 * it. The route, shape and animation requests return nothing and only log their failures. The two
 * vehicle requests, by location and by text search, share one parsing path and one failure filter.
 * The location request also hands the Last-Modified header to VehicleRequesterManager. Whole
 * shapes are kept in a map, so a repeat request is answered without the network.
 */
package com.evdelix.buswise.network.managers;

import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.evdelix.buswise.bus.BusProvider;
import com.evdelix.buswise.bus.events.AnimationUpdateReceived;
import com.evdelix.buswise.bus.events.NextStopReceivedEvent;
import com.evdelix.buswise.bus.events.RouteReceivedEvent;
import com.evdelix.buswise.bus.events.ShapeReceivedEvent;
import com.evdelix.buswise.bus.events.VehiclesReceivedEvent;
import com.evdelix.buswise.bus.events.VersionResponseEvent;
import com.evdelix.buswise.bus.events.VersionResponseEvent.VersionUpdateStatus;
import com.evdelix.buswise.managers.VehicleRequesterManager;
import com.evdelix.buswise.model.Route;
import com.evdelix.buswise.model.Shape;
import com.evdelix.buswise.model.Stop;
import com.evdelix.buswise.network.ServiceGenerator;
import com.evdelix.buswise.network.error.APIResponse;
import com.evdelix.buswise.network.error.ErrorUtils;
import com.evdelix.buswise.network.error.NetworkCodes;
import com.evdelix.buswise.network.model.AnimationResponse;
import com.evdelix.buswise.network.model.RouteResponse;
import com.evdelix.buswise.network.model.ShapeResponse;
import com.evdelix.buswise.network.model.ShapesPost;
import com.evdelix.buswise.network.model.StopResponse;
import com.evdelix.buswise.network.model.VehiclesResponse;
import com.evdelix.buswise.network.model.VersionResponse;
import com.evdelix.buswise.network.service.ApiService;
import com.evdelix.toolkit.app.AppManager;
import com.evdelix.toolkit.logging.RLog;
import com.evdelix.toolkit.string.StringHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestManager {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static RequestManager instance = null;
	private static String TAG = "RequestManager";
	/**
	 * Built once in the constructor; every request method goes through this Retrofit proxy.
	 */
	private ApiService apiService;
	/**
	 * Shapes fetched whole, by id. Entries are never removed here. A ranged fetch is not stored.
	 */
	private HashMap<Integer, Shape> shapeHashMap;

	private RequestManager() {
		apiService = ServiceGenerator.createService(ApiService.class);
		shapeHashMap = new HashMap<>();
	}

	/**
	 * Creates the instance only when none exists and returns the same object on later calls, so
	 * all callers share one shape cache.
	 */
	public static RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/**
	 * Splits the map coordinate into latitude and longitude. radius, extendByRoute and
	 * modifiedSince may be null, and a null modifiedSince marks the result as a full response in
	 * parseVehicleResponse.
	 */
	public Call<VehiclesResponse> getRealtimeVehicles(final LatLng coord, @Nullable Integer radius, @Nullable String extendByRoute, @Nullable Long modifiedSinceUnixTimestamp) {
		return getRealtimeVehicles(coord.latitude, coord.longitude, radius, extendByRoute, modifiedSinceUnixTimestamp);
	}

	private Call<VehiclesResponse> getRealtimeVehicles(final double lat, final double lng, @Nullable Integer radius, @Nullable String extendByRoute, @Nullable Long modifiedSinceUnixTimestamp) {
		Call<VehiclesResponse> call = apiService.getRealtimeVehicles(lat, lng, radius, extendByRoute, modifiedSinceUnixTimestamp);
		call.enqueue(new Callback<VehiclesResponse>() {
			@Override
			public void onResponse(Call<VehiclesResponse> call, Response<VehiclesResponse> response) {
				// The header is read before the success check, so an error response also updates
				// the stored time. When StringHelper.notNull rejects the header, null is stored;
				// otherwise the header is parsed as a long.
				String lastModifiedHeader = response.headers().get("Last-Modified");
				Long time = !StringHelper.notNull(lastModifiedHeader) ? null : Long.parseLong(lastModifiedHeader);
				VehicleRequesterManager.getInstance().setLastModifiedHeader(time);

				// A successful status equal to RESET_CONTENT takes the error branch, so listeners
				// get an error payload rather than vehicle lists.
				if (response.isSuccessful() && response.code() != NetworkCodes.RESET_CONTENT) {
					parseVehicleResponse(response, modifiedSinceUnixTimestamp);
				} else {
					APIResponse error = ErrorUtils.parseError(response);
					BusProvider.getInstance().post(new VehiclesReceivedEvent(error));
				}
			}

			@Override
			public void onFailure(Call<VehiclesResponse> call, Throwable t) {
				// Transport failures go through handleVehicleError, which posts only for some
				// error codes.
				RLog.e("Failed to get vehicles", t);
				handleVehicleError(t);
			}
		});
		return call;
	}

	public Call<VehiclesResponse> fuzzySearch(final String search) {
		return fuzzySearch(search, null);
	}

	/**
	 * Handles responses like the location request, except that the Last-Modified header is not
	 * recorded.
	 */
	public Call<VehiclesResponse> fuzzySearch(final String search, Long modifiedSinceUnixTimestamp) {
		Call<VehiclesResponse> call = apiService.fuzzySearch(search, modifiedSinceUnixTimestamp);
		call.enqueue(new Callback<VehiclesResponse>() {
			@Override
			public void onResponse(Call<VehiclesResponse> call, Response<VehiclesResponse> response) {
				if(response.isSuccessful() && response.code() != NetworkCodes.RESET_CONTENT) {
					parseVehicleResponse(response, modifiedSinceUnixTimestamp);
				} else {
					APIResponse error = ErrorUtils.parseError(response);
					BusProvider.getInstance().post(new VehiclesReceivedEvent(error));
				}
			}

			@Override
			public void onFailure(Call<VehiclesResponse> call, Throwable t) {
				RLog.e("Fuzzy search failed", t);
				handleVehicleError(t);
			}
		});
		return call;
	}

	public Call<StopResponse> getNextStopForVehicle(final String vehicleId) {
		// Current time in whole seconds, for example 1,700,000,000,123 ms becomes 1,700,000,000
		// after integer division.
		long epochTime = new Date().getTime()/1000;
		Call<StopResponse> call = apiService.getNextStopForVehicle(vehicleId, epochTime);
		call.enqueue(new Callback<StopResponse>() {
			@Override
			public void onResponse(Call<StopResponse> call, Response<StopResponse> response) {
				if(!response.isSuccessful()) {
					APIResponse error = ErrorUtils.parseError(response);
					BusProvider.getInstance().post(new NextStopReceivedEvent(error));
				} else {
					Stop stop = response.body().stop;

					BusProvider.getInstance().post(new NextStopReceivedEvent(stop));
				}
			}

			@Override
			public void onFailure(Call<StopResponse> call, Throwable t) {
				APIResponse error = ErrorUtils.parseError(t);
				// A cancelled call posts nothing, so listeners see no error for a request the
				// caller dropped, and a null parse result is ignored as well.
				if(error != null && error.code != NetworkCodes.CALL_CANCELED) {
					BusProvider.getInstance().post(new NextStopReceivedEvent(error));
				}
			}
		});
		return call;
	}

	/**
	 * Posts a RouteReceivedEvent only on success; error responses and failures are only logged.
	 */
	public void getRouteInfoForVehicle(final String vehicleId) {
		Call<RouteResponse> call = apiService.getRouteInfoForVehicle(vehicleId);
		call.enqueue(new Callback<RouteResponse>() {
			@Override
			public void onResponse(Call<RouteResponse> call, Response<RouteResponse> response) {
				if(!response.isSuccessful()) {
					APIResponse error = ErrorUtils.parseError(response);
					RLog.e("getRouteInfoForVehicle unsuccessful", error.message);
				} else {
					Route route = response.body().route;

					BusProvider.getInstance().post(new RouteReceivedEvent(route));
				}
			}

			@Override
			public void onFailure(Call<RouteResponse> call, Throwable t) {
				RLog.e("Failed to get route info", t);
			}
		});
	}

	/**
	 * A cache hit posts the stored shape at once on the calling thread. A miss requests the whole
	 * shape with no range and caches it when it arrives.
	 */
	public void getShapeForShapeId(int shapeId) {
		Shape shape = shapeHashMap.get(shapeId);
		if(shape != null) {
			BusProvider.getInstance().post(new ShapeReceivedEvent(shape));
		} else
			getShapeForShapeId(shapeId, null, null, null);
	}

	/**
	 * A ranged request passes from, to and step to the API; the result is posted but never cached.
	 */
	public void getShapeForShapeId(int shapeId, int from, int to, boolean step) {
		// Boxed explicitly so the private overload is chosen
		getShapeForShapeId(shapeId, Integer.valueOf(from), Integer.valueOf(to), Boolean.valueOf(step));
	}

	/**
	 * Null from, to and step request the whole shape, and a null from is also what marks the
	 * response as cacheable.
	 */
	private void getShapeForShapeId(int shapeId, Integer from, Integer to, Boolean step) {
		Call<ShapeResponse> call = apiService.getShape(shapeId, from, to, step);
		call.enqueue(new Callback<ShapeResponse>() {
			@Override
			public void onResponse(Call<ShapeResponse> call, Response<ShapeResponse> response) {
				if(!response.isSuccessful()) {
					APIResponse error = ErrorUtils.parseError(response);
					RLog.e("Error when attempting to get shape", error.message);
				} else {
					Shape shape = response.body().shape;
					// Only whole non-null shapes are cached, but the event is posted even when the
					// shape is null.
					if(shape != null && from == null)
						shapeHashMap.put(shape.id, shape);

					BusProvider.getInstance().post(new ShapeReceivedEvent(shape));
				}
			}

			@Override
			public void onFailure(Call<ShapeResponse> call, Throwable t) {
				RLog.e("Failed to get shape", t);
			}
		});
	}

	/**
	 * Sends all shape ranges in one POST body. AnimationUpdateReceived is posted only when at
	 * least one shape comes back, so a null or empty list is silent.
	 */
	public void getAnimationPathForShapes(List<ShapesPost.Shape> shapes) {
		Call<AnimationResponse> call = apiService.getAnimationForShapes(new ShapesPost(shapes));
		call.enqueue(new Callback<AnimationResponse>() {
			@Override
			public void onResponse(Call<AnimationResponse> call, Response<AnimationResponse> response) {
				if(!response.isSuccessful()) {
					APIResponse error = ErrorUtils.parseError(response);
					RLog.e("getAnimationPathForShapes unsuccessful", error.message);
				} else {
					List<Shape> shapes = response.body().shapeData.shapes;

					if(shapes != null && shapes.size() > 0)
						BusProvider.getInstance().post(new AnimationUpdateReceived(shapes));
				}
			}

			@Override
			public void onFailure(Call<AnimationResponse> call, Throwable t) {
				RLog.e("Failed to get shape animation", t);
			}
		});
	}

	/**
	 * Compares this app against the server's minimum and current versions, then posts the
	 * resulting status together with the current version string.
	 */
	public Call<VersionResponse> versionCheck() {
		Call<VersionResponse> call = apiService.getVersion();
		call.enqueue(new Callback<VersionResponse>() {
			@Override
			public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {
				if (!response.isSuccessful()) {
					APIResponse error = ErrorUtils.parseError(response);
					BusProvider.getInstance().post(new VersionResponseEvent(error));
				} else {
					VersionResponse.Version version = response.body().version;
					String minVersion = version.minVersion;
					String currentAndroidVersion = version.currentAndroidVersion;
					AppManager.VersionOrder order = AppManager.getInstance().compareVersion(minVersion);
					// NONE means up to date, FORCED means below the minimum version, OPTIONAL means
					// older than the current version.
					int status = VersionUpdateStatus.NONE;
					if (order.equals(AppManager.VersionOrder.Earlier)) {
						status = VersionUpdateStatus.FORCED;
					} else {
						// The current version is checked only when the app is not below the
						// minimum. For example, with minimum 2.0, current 2.3 and app 2.1, the
						// first compare is not Earlier and the second is, which gives OPTIONAL.
						order = AppManager.getInstance().compareVersion(currentAndroidVersion);
						if (order.equals(AppManager.VersionOrder.Earlier))
							status = VersionUpdateStatus.OPTIONAL;
					}

					// Maintenance overrides NONE and OPTIONAL but never FORCED. For example, below
					// minimum with maintenance true still gives FORCED.
					if (status != VersionUpdateStatus.FORCED && version.maintenance)
						status = VersionUpdateStatus.MAINTENANCE;

					BusProvider.getInstance().post(new VersionResponseEvent(currentAndroidVersion, status));
				}
			}

			@Override
			public void onFailure(Call<VersionResponse> call, Throwable t) {
				APIResponse error = ErrorUtils.parseError(t);
				if (error != null && error.code != NetworkCodes.CALL_CANCELED) {
					BusProvider.getInstance().post(new VersionResponseEvent(error));
				}
			}
		});
		return call;
	}

	/**
	 * isFullResponse is true only when the request sent no modifiedSince timestamp. A missing data
	 * object is logged and posts no event.
	 */
	private void parseVehicleResponse(Response<VehiclesResponse> response, Long modifiedSinceUnixTimestamp) {
		VehiclesResponse.VehicleData vd = response.body().vehicleData;

		if (vd == null) {
			RLog.e("No vehicle data");
		} else {
			boolean isFullResponse = modifiedSinceUnixTimestamp == null;
			BusProvider.getInstance().post(new VehiclesReceivedEvent(vd.activeVehicles, vd.noServiceVehicles, isFullResponse));
		}
	}

	/**
	 * Only CONNECTION_FAILURE and RESET_CONTENT failures reach listeners; a null parse result or
	 * any other code posts nothing.
	 */
	private void handleVehicleError(Throwable throwable) {
		APIResponse error = ErrorUtils.parseError(throwable);
		if(error != null && (error.code == NetworkCodes.CONNECTION_FAILURE || error.code == NetworkCodes.RESET_CONTENT)) {
			BusProvider.getInstance().post(new VehiclesReceivedEvent(error));
		}
	}
}
