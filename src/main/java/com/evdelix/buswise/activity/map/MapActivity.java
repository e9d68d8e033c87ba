/*
 * Shows live bus positions on a map, drawing either one marker per vehicle or grouped cluster
 * markers depending on zoom, and lets the user select a bus to see its route line and info window.
 * Camera moves trigger debounced vehicle requests through VehicleRequesterManager, whose results
 * come back as bus events handled by the @Subscribe methods. Vehicle responses flow through
 * vehiclesUpdated, then processNewData, then updateMap, which picks showClusters or
 * showIndividualMarkers, and both of those go through processMarker. The fields activeVehicles,
 * busMarkersOnMap, clusterMarkersOnMap and displayedRoute are shared state that every pass reads
 * and rewrites. Most handlers dereference mMap, so they assume the map-ready callback has already
 * run.
 */
package com.evdelix.buswise.activity.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.evdelix.buswise.R;
import com.evdelix.buswise.activity.BwActivity;
import com.evdelix.buswise.activity.map.components.BusInfoWindow;
import com.evdelix.buswise.activity.map.components.SearchField;
import com.evdelix.buswise.activity.map.components.loader.LoaderBar;
import com.evdelix.buswise.activity.map.components.loader.RequestLoader;
import com.evdelix.buswise.bus.events.AnimationUpdateReceived;
import com.evdelix.buswise.bus.events.FavouriteBusChangeEvent;
import com.evdelix.buswise.bus.events.LocationReceivedEvent;
import com.evdelix.buswise.bus.events.MaintenanceModeEvent;
import com.evdelix.buswise.bus.events.SearchTextChangedEvent;
import com.evdelix.buswise.bus.events.ShapeReceivedEvent;
import com.evdelix.buswise.bus.events.ShowBoundsEvent;
import com.evdelix.buswise.bus.events.VehicleRequestMadeEvent;
import com.evdelix.buswise.bus.events.VehiclesReceivedEvent;
import com.evdelix.buswise.cluster.Cluster;
import com.evdelix.buswise.cluster.ClusterManager;
import com.evdelix.buswise.components.AlertBanner;
import com.evdelix.buswise.components.BWActionDialog;
import com.evdelix.buswise.components.BWTextView;
import com.evdelix.buswise.managers.FavouritesManager;
import com.evdelix.buswise.managers.IconGenerator;
import com.evdelix.buswise.managers.MarkerManager;
import com.evdelix.buswise.managers.MyLocationManager;
import com.evdelix.buswise.managers.VehicleRequesterManager;
import com.evdelix.buswise.marker.BusMarker;
import com.evdelix.buswise.marker.ClusterMarker;
import com.evdelix.buswise.model.Shape;
import com.evdelix.buswise.model.Vehicle;
import com.evdelix.buswise.network.error.NetworkCodes;
import com.evdelix.buswise.network.managers.RequestManager;
import com.evdelix.buswise.network.model.ShapesPost;
import com.evdelix.buswise.util.AppColor;
import com.evdelix.buswise.util.MapUtil;
import com.evdelix.toolkit.app.AppManager;
import com.evdelix.toolkit.color.ColorHelper;
import com.evdelix.toolkit.logging.RLog;
import com.evdelix.toolkit.view.ViewHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapActivity extends BwActivity {

	/**
	 * The .01 offset keeps this zoom just above CLUSTER_ZOOM_THRESHOLD (15), so centring on the
	 * user always shows individual bus markers rather than clusters.
	 */
	private static final float MY_LOCATION_ZOOM_LEVEL = 15.01f;
	/**
	 * Just below CLUSTER_ZOOM_THRESHOLD, but a marker click also selects a route, and with
	 * displayedRoute set updateMap uses individual markers whatever the zoom.
	 */
	private static final float CLICKED_MARKER_ZOOM_LEVEL = 14.01f;
	private static final LatLng AUCKLAND_CBD = new LatLng(-36.853265, 174.763368);
	/**
	 * Radius around AUCKLAND_CBD, compared against MapUtil.distanceBetween; a first known location
	 * within it is used as the starting camera position.
	 */
	private static final long AUCKLAND_RADIUS = 16000;
	/**
	 * Vehicles whose reported distance is 3000 or more are dropped from activeVehicles in
	 * processNewData.
	 */
	private static final int FILTER_RADIUS = 3000;
	/**
	 * The camera must move more than this, by MapUtil.distanceBetween from the last request
	 * position, before a new vehicle request is scheduled.
	 */
	private static final int REFRESH_DISTANCE_THRESHOLD = 800;
	/**
	 * Debounce delay before a camera-triggered request; a zoom change across the cluster threshold
	 * uses 50 instead.
	 */
	private static final int REFRESH_REQUEST_TIME_DELAY = 600;

	private final boolean SHOW_SEARCH = false;
	/**
	 * Zoom level separating cluster display (below) from individual markers; a zoom of exactly 15
	 * counts as neither side when onCameraChange checks for a crossing.
	 */
	private final float CLUSTER_ZOOM_THRESHOLD = 15f;

	private static final String TAG = "MapActivity";

	/**
	 * Vehicles to display, keyed by vehicle id, after distance, route and no-service filtering in
	 * processNewData.
	 */
	private HashMap<String, Vehicle> activeVehicles = new HashMap<>();

	/**
	 * Bus markers currently tracked on the map, keyed by vehicle id; entries removed here are
	 * hidden, not destroyed, and may be reused via MarkerManager.
	 */
	private HashMap<String, BusMarker> busMarkersOnMap = new HashMap<>();
	private List<ClusterMarker> clusterMarkersOnMap = new ArrayList<>();
	/**
	 * Zoom at the last updateMap pass; -1 means no pass since the last reset.
	 */
	private float lastProcessedZoom = -1;

	/**
	 * Last camera position seen; its zoom decides clusters versus individual markers in updateMap
	 * and is set to the live position if null.
	 */
	private CameraPosition lastUpdatedMapCenter;

	private GoogleMap mMap;

	/**
	 * Non-null only while a bus is selected; its route then filters which vehicles are kept and
	 * drawn.
	 */
	private DisplayedRoute displayedRoute;

	/**
	 * Set when the camera could not start at the user's location; the next LocationReceivedEvent
	 * recentres once and clears it.
	 */
	private boolean awaitingLocationReceived = false;

	private RelativeLayout content;
	private BusInfoWindow busInfoWindow;
	private RequestLoader requestLoader;
	private BWActionDialog maintenanceDialog;
	private SearchField searchField;
	private AlertBanner alertBanner;


	/**
	 * Compared with timeSinceLastRequest() in onResume; beyond 45 * 1000 the map is rebuilt from
	 * scratch instead of resuming tracking.
	 */
	private static final long BACKGROUNDING_TIME_LIMIT = 45 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		content = (RelativeLayout) findViewById(R.id.activity_map);
		busInfoWindow = (BusInfoWindow) findViewById(R.id.map_vehicle_info_view);
		requestLoader = (RequestLoader) findViewById(R.id.map_loader_bar);
		searchField = (SearchField) findViewById(R.id.map_search_field);
		alertBanner = (AlertBanner) findViewById(R.id.map_alert_banner);

		alertBanner.setIcon(R.string.icon_wifi);
		alertBanner.setText("No Internet Connection");


		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(mapReadyCallback);

		searchField.setVisibility(View.GONE);
		findViewById(R.id.map_bus_wise_logo).setVisibility(View.VISIBLE);

		// Long-pressing the my-location button toggles the loader bar between VISIBLE and GONE;
		// returning false leaves the long press unconsumed.
		findViewById(R.id.map_my_location_button).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				LoaderBar loaderBar = (LoaderBar) requestLoader;
				loaderBar.setVisibility(loaderBar.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
				return false;
			}
		});

		BWTextView versionTextView = (BWTextView) findViewById(R.id.map_app_version);
		versionTextView.setText(AppManager.getInstance().getVersionString());
	}

	@Override
	protected void onStart() {
		super.onStart();
		MyLocationManager.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Three cases: map not ready yet, so only cached markers are cleared; away longer than
		// BACKGROUNDING_TIME_LIMIT, so all state is wiped and the camera recentred (the resulting
		// camera change triggers a fresh request); otherwise tracking resumes from the current
		// camera.
		if (mMap == null) {
			MarkerManager.clear();
		} else if (VehicleRequesterManager.getInstance().timeSinceLastRequest() > BACKGROUNDING_TIME_LIMIT) {
			VehicleRequesterManager.getInstance().stop();
			resetState();

			LatLng lastLocation = MyLocationManager.getInstance().getLastLatLng();
			// With no known location the camera stays put and the first LocationReceivedEvent
			// recentres it.
			if (lastLocation == null) {
				awaitingLocationReceived = true;
			} else {
				mMap.animateCamera(CameraUpdateFactory.newLatLng(lastLocation));
			}
		} else {
			VehicleRequesterManager.getInstance().startTrackingFromLocation(mMap.getCameraPosition());
		}

		busInfoWindow.registerForUpdates();
	}

	@Override
	protected void onPause() {
		super.onPause();
		VehicleRequesterManager.getInstance().pause();
		busInfoWindow.stopRequesting();
		busInfoWindow.unregisterForUpdates();
	}

	@Override
	protected void onStop() {
		super.onStop();
		IconGenerator.clearData();
		MyLocationManager.getInstance().onStop();
	}

	/**
	 * Full wipe used after a long background: drops the selection, all vehicle and marker
	 * bookkeeping and every map overlay, and resets the camera markers so the next update starts
	 * as if the map were new.
	 */
	private void resetState() {
		deselectMarker(false);
		clearData();
		MarkerManager.clear();
		if (busInfoWindow.showing()) {
			busInfoWindow.hide();
		}
		if (mMap != null) {
			mMap.clear();
		}
		lastUpdatedMapCenter = null;
		lastProcessedZoom = -1;
	}

	/**
	 * Lighter reset for a user dismissal: clears the selection and info window but keeps markers,
	 * then restarts tracking over the current camera so vehicles hidden by the route filter come
	 * back.
	 */
	private void resetMapState() {
		deselectMarker(true);

		if (busInfoWindow.showing()) {
			busInfoWindow.hide(true);
		}
		VehicleRequesterManager.getInstance().startTrackingFromLocation(mMap.getCameraPosition());
	}

	/**
	 * Creates displayedRoute on first selection and reuses it on later ones so an already drawn
	 * shape can be kept; hiding other routes removes their markers from busMarkersOnMap and all
	 * cluster markers.
	 */
	private void selectMarker(BusMarker busMarker) {

		if (displayedRoute == null) {
			displayedRoute = new DisplayedRoute();
		}

		busMarker.setSelected(true);
		displayedRoute.busMarker = busMarker;

		busInfoWindow.show(busMarker.getVehicle());

		hideVehiclesExcept(busMarker.getRouteName());
	}

	/**
	 * Always leaves displayedRoute null, so after this call vehicle filtering by route stops;
	 * userDeselect is passed through to removePolyline.
	 */
	private void deselectMarker(boolean userDeselect) {
		if (displayedRoute != null) {
			if (displayedRoute.busMarker != null) {
				displayedRoute.busMarker.setSelected(false);
			}
			displayedRoute.removePolyline(userDeselect);
		}

		displayedRoute = null;
	}

	private void clearData() {
		activeVehicles.clear();
		busMarkersOnMap.clear();
		clusterMarkersOnMap.clear();
	}

	/**
	 * Unlike clearData, also removes every marker and the route polyline from the map before
	 * clearing map overlays, used when the server reports content must be reset or is unavailable.
	 */
	private void removeMapContent() {
		for (BusMarker busMarker : busMarkersOnMap.values()) {
			busMarker.removeMarker();
		}

		for (ClusterMarker clusterMarker : clusterMarkersOnMap) {
			clusterMarker.removeMarker();
		}

		if (displayedRoute != null) {
			displayedRoute.removePolyline(false);
		}

		busInfoWindow.hide();
		clearData();
		MarkerManager.clear();
		mMap.clear();
	}

	private GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {

			BusMarker busMarker = null;
			ClusterMarker selectedClusterMarker = null;

			// Map markers are matched back to BusMarker by equality, a linear scan over all
			// tracked buses.
			for (Map.Entry<String, BusMarker> entry : busMarkersOnMap.entrySet()) {
				if (entry.getValue().getMarker().equals(marker)) {
					busMarker = entry.getValue();
					break;
				}
			}

			// A known bus uses its own visibility flag; any other marker (such as a cluster)
			// counts as hidden when its alpha is below 1. Clicking a hidden marker behaves like a
			// click on empty map.
			boolean markerHidden = busMarker != null ? !busMarker.visible() : marker.getAlpha() < 1f;
			if (!markerHidden) {

				if (busMarker == null) {
					for (ClusterMarker clusterMarker : clusterMarkersOnMap) {
						if (clusterMarker.sameAsMarker(marker)) {
							selectedClusterMarker = clusterMarker;
							break;
						}
					}
				}

				searchField.hideKeyboard();

				// The camera zooms to the clicked marker before the selection checks, so
				// re-clicking the selected bus still recentres it.
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), CLICKED_MARKER_ZOOM_LEVEL));

				if (displayedRoute != null) {
					// Re-clicking the already selected marker stops here and keeps the current
					// route and shape.
					if (displayedRoute.sameMarker(marker)) {
						return true;
					}
					displayedRoute.busMarker.setSelected(false);
				}

				// A cluster click only zooms in and resets any selection through mapClicked.
				if (selectedClusterMarker != null) {
					mapClicked();
				} else if (busMarker == null) {

					RLog.e("Could not find the clicked marker, this should not have happened...");

				} else {
					// First selection: the next request is marked fresh and tracking is narrowed
					// to the clicked vehicle before the route shape is requested; displayedRoute
					// exists only after selectMarker, so that order is required.
					if (displayedRoute == null) {

						VehicleRequesterManager.getInstance().nextRequestFresh();
						selectMarker(busMarker);
						VehicleRequesterManager.getInstance().startTrackingFromLocation(mMap.getCameraPosition(), busMarker.getVehicle());

						RequestManager.getInstance().getShapeForShapeId(displayedRoute.getMarkerShapeId());
					} else {

						// Switching buses: a fresh request is needed only for a different route,
						// and the drawn line is dropped only for a different shape, so two buses
						// sharing a shape keep the existing polyline.
						if (!displayedRoute.sameRoute(busMarker)) {
							VehicleRequesterManager.getInstance().nextRequestFresh();
						}

						if (!displayedRoute.sameShape(busMarker)) {
							displayedRoute.removePolyline();
							displayedRoute.shape = null;
						}

						selectMarker(busMarker);
						RequestManager.getInstance().getShapeForShapeId(displayedRoute.getMarkerShapeId());
					}
				}
			} else {
				mapClicked();
			}

			// Returning true consumes the click so the map does not run its default marker
			// behaviour.
			return true;
		}
	};

	private GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener() {

		@Override
		public void onMapClick(LatLng latLng) {
			mapClicked();
		}
	};

	private OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {

		@Override
		public void onMapReady(GoogleMap googleMap) {

			mMap = googleMap;

			mMap.setMyLocationEnabled(true);
			mMap.getUiSettings().setMyLocationButtonEnabled(false);
			mMap.setOnMarkerClickListener(markerClickListener);
			mMap.setOnCameraChangeListener(onCameraChangeListener);
			mMap.setOnMapClickListener(mapClickListener);

			LatLng userLocation = MyLocationManager.getInstance().getLastLatLng();
			// The saved location is used only if it lies within AUCKLAND_RADIUS of the centre
			// point; otherwise the camera starts on that point at zoom 13, which is below
			// CLUSTER_ZOOM_THRESHOLD and so shows clusters.
			if (userLocation != null && MapUtil.distanceBetween(AUCKLAND_CBD, userLocation) <= AUCKLAND_RADIUS) {
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLocation, MY_LOCATION_ZOOM_LEVEL));
			} else {
				awaitingLocationReceived = true;
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AUCKLAND_CBD, 13));
			}
		}
	};

	/**
	 * A map tap first dismisses the search keyboard; only a tap with no keyboard up resets the
	 * selection.
	 */
	private void mapClicked() {
		boolean keyboardWasPresent = searchField.hideKeyboard();
		if (!keyboardWasPresent) {
			resetMapState();
		}
	}


	//region User interaction
	@Override
	public void onBackPressed() {
		// Back first closes a shown bus info window and its selection; only when none is shown
		// does the activity handle back normally.
		if (busInfoWindow.showing()) {
			resetMapState();
		} else {
			super.onBackPressed();
		}
	}

	public void busWiseLogoClicked(View view) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.transit-maps.example"));
		startActivity(browserIntent);
	}

	public void myLocationButtonClicked(View view) {
		if (mMap != null) {
			LatLng userLocation = MyLocationManager.getInstance().getLastLatLng();
			if (userLocation != null) {
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(userLocation, MY_LOCATION_ZOOM_LEVEL);
				mMap.animateCamera(cameraUpdate);
			}
		}
	}


	//endregion

	//region Update listeners

	@Subscribe
	public void shapeReceived(ShapeReceivedEvent shapeReceivedEvent) {
		RLog.e("Shape received");

		// If we have a displayed marker and it matches the shape list corresponding shape, draw it
		if (displayedRoute != null && displayedRoute.getMarkerShapeId() == shapeReceivedEvent.shape.id &&
				(displayedRoute.shape == null || displayedRoute.shape.id != shapeReceivedEvent.shape.id)) {

			Shape shape = shapeReceivedEvent.shape;
			displayedRoute.shape = shape;

			// Line colour depends on whether the selected bus's route is followed in
			// FavouritesManager.
			PolylineOptions polylineOptions =
					new PolylineOptions()
							.width(ViewHelper.px(4))
							.addAll(shape.getLatLngs())
							.color(FavouritesManager
									.getInstance()
									.isFollowingRoute(displayedRoute.busMarker) ?
									ColorHelper.applyAlphaToColor(AppColor.MAP_FAVOURITED, 0f) : ColorHelper.applyAlphaToColor(AppColor.MAP_NORMAL, 0f));

			Polyline polyline = mMap.addPolyline(polylineOptions);
			displayedRoute.addPolyline(polyline);
		}
	}

	@Subscribe
	public void showBounds(ShowBoundsEvent showBoundsEvent) {
		// Needs a selected route with a received shape; otherwise there is nothing to frame.
		if (displayedRoute == null || displayedRoute.shape == null) {
			return;
		}

		LatLngBounds.Builder builder = LatLngBounds.builder();
		for (LatLng point : displayedRoute.shape.getLatLngs()) {
			builder.include(point);
		}

		// The bounds are stretched southwards by half their height: the north-south span is
		// divided by 110574 and halved, so a span of 11057.4 gives 0.1 and extends the south edge
		// by 0.05 latitude, with 45 px padding on top.
		LatLngBounds bounds = builder.build();
		LatLng southEast = new LatLng(bounds.southwest.latitude, bounds.northeast.longitude);
		float boundHeight = MapUtil.distanceBetween(bounds.northeast, southEast);
		float heightIncreasePercentage = 0.5f;
		float extraLatValue = ((boundHeight / 110574f) * heightIncreasePercentage);

		LatLng updatedSouthWest = new LatLng(bounds.southwest.latitude - extraLatValue, bounds.southwest.longitude);
		LatLngBounds paddedBounds = new LatLngBounds(updatedSouthWest, bounds.northeast);

		mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(paddedBounds, ViewHelper.px(45)));
	}

	@Subscribe
	public void vehicleAnimationUpdate(AnimationUpdateReceived animationUpdateReceived) {
		List<Shape> shapes = animationUpdateReceived.shapes;

		// Each shape carries a vehicle id; shapes for vehicles no longer in busMarkersOnMap are
		// skipped.
		for (Shape shape : shapes) {
			BusMarker busMarker = busMarkersOnMap.get(shape.vehicleId);
			if (busMarker != null) {
				busMarker.animateAlong(shape.points);
			}
		}
	}

	@Subscribe
	public void favouritesUpdated(FavouriteBusChangeEvent favouriteBusChangeEvent) {
		Set<String> favourites = favouriteBusChangeEvent.favouriteList;
		MarkerManager.updateFavourites(favourites);
		// Also recolours the displayed route when the selected route's favourite status changes.
		if (displayedRoute != null) {
			displayedRoute.setFavourited(favourites.contains(displayedRoute.getRoute()), this);
		}
	}

	@Subscribe
	public void vehicleRequestMadeEvent(VehicleRequestMadeEvent event) {
		requestLoader.load(true);
	}

	@Subscribe
	public void locationReceived(LocationReceivedEvent event) {
		// One-shot: the flag is cleared even if the map is not ready or the event has no location.
		if (awaitingLocationReceived) {
			if (mMap != null && event.hasLocation()) {
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(event.userLocation, MY_LOCATION_ZOOM_LEVEL));
			}

			awaitingLocationReceived = false;
		}
	}

	private String searchString = null;

	@Subscribe
	public void searchTextChanged(SearchTextChangedEvent event) {

		searchString = event.searchText;

		// Restarts tracking from the live camera centre and zoom with the search text; this also
		// refreshes lastUpdatedMapCenter and requires mMap to be set.
		VehicleRequesterManager.getInstance().startTrackingFromLocation(getCurrentMapLatLng(), mMap.getCameraPosition().zoom, event.searchText);
	}

	@Subscribe
	public void maintenanceMode(MaintenanceModeEvent event) {

		if (event.maintenanceMode) {

			// The dialog is built and added to the layout only once, then shown or dismissed on
			// later events.
			if (maintenanceDialog == null) {

				maintenanceDialog = new BWActionDialog(this);
				maintenanceDialog.setText(R.string.dialog_maintenance_text);
				maintenanceDialog.setIcon(R.drawable.icon_maintenance);
				maintenanceDialog.hideButtons();
				content.addView(maintenanceDialog);
			}

			maintenanceDialog.show();

		} else if (maintenanceDialog != null) {
			maintenanceDialog.dismiss();
		}


	}

	@Subscribe
	public void vehiclesUpdated(VehiclesReceivedEvent vehiclesReceivedEvent) {
		requestLoader.load(false);

		// A non-null apiResponse marks a failure or status code; only a null one carries vehicle
		// lists. Codes not listed leave the map and banner as they are.
		if (vehiclesReceivedEvent.apiResponse != null) {
			switch (vehiclesReceivedEvent.apiResponse.code) {
				// On connection failure the markers stay, the banner shows and the next request is
				// marked fresh.
				case NetworkCodes.CONNECTION_FAILURE:
					VehicleRequesterManager.getInstance().nextRequestFresh();
					alertBanner.show(R.string.error_no_connection);
					lastResponseWasRefresh = false;
					break;
				case NetworkCodes.RESET_CONTENT:
					removeMapContent();
					VehicleRequesterManager.getInstance().nextRequestFresh();
					alertBanner.hide();
					lastResponseWasRefresh = true;
					break;
				case NetworkCodes.INTERNAL_SERVER_ERROR:
					removeMapContent();
					VehicleRequesterManager.getInstance().nextRequestFresh();
					alertBanner.show(R.string.error_service_unavailable);
					lastResponseWasRefresh = true;
					break;
				case NetworkCodes.SERVICE_UNAVAILABLE:
					removeMapContent();
					VehicleRequesterManager.getInstance().nextRequestFresh();
					alertBanner.show(R.string.error_service_unavailable);
					lastResponseWasRefresh = true;
					break;
				case NetworkCodes.NOT_MODIFIED:
					alertBanner.hide();
					// Redraws only if the previous pass was a refresh, re-running updateMap over
					// the vehicles already held.
					if (lastResponseWasRefresh) {
						// We need refresh, maybe our data is wrong..
						updateMap(vehiclesReceivedEvent.refresh);
					}
					break;
			}

		} else {
			alertBanner.hide();
			processNewData(vehiclesReceivedEvent.activeVehicles, vehiclesReceivedEvent.noServiceVehicles, vehiclesReceivedEvent.refresh);
		}
	}

	private void processNewData(List<Vehicle> activeVehiclesResponse, List<Vehicle> noServiceVehiclesResponse, boolean refresh) {

		// A refresh first prunes activeVehicles to ids in this response that also match any
		// selected route, so vehicles the server no longer returns disappear.
		if (refresh) {
			RLog.e("refresh");
			List<String> vehiclesToShow = new ArrayList<>();
			for (Vehicle vehicle : activeVehiclesResponse) {
				if (displayedRoute == null || vehicle.routeName.equals(displayedRoute.getRoute())) {
					vehiclesToShow.add(vehicle.id);
				}
			}

			Iterator<Map.Entry<String, Vehicle>> it = activeVehicles.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Vehicle> pair = it.next();
				if (!vehiclesToShow.contains(pair.getKey())) {
					it.remove();
				}
			}
		}

		// Example with no selection: a vehicle at distance 1200 is kept, one at 3500 is removed. A
		// known vehicle is replaced only when newer by timestamp, or when it has no marker yet.
		for (Vehicle vehicle : activeVehiclesResponse) {

			boolean pass = true;

			if (displayedRoute != null) {
				pass = displayedRoute.sameRoute(vehicle);
			}

			if (vehicle.distance < FILTER_RADIUS && pass) {
				Vehicle localVehicle = activeVehicles.get(vehicle.id);
				if (localVehicle == null) {
					activeVehicles.put(vehicle.id, vehicle);
				} else if (busMarkersOnMap.get(vehicle.id) == null || localVehicle.timestamp < vehicle.timestamp) {
					activeVehicles.put(vehicle.id, vehicle);
				}
			} else {
				activeVehicles.remove(vehicle.id);
			}
		}

		// Vehicles reported as not in service are removed even if they passed the filter above.
		for (Vehicle vehicle : noServiceVehiclesResponse) {
			activeVehicles.remove(vehicle.id);
		}

		updateMap(refresh);
	}

	private GoogleMap.OnCameraChangeListener onCameraChangeListener = new GoogleMap.OnCameraChangeListener() {

		private Handler handler = new Handler();
		private Runnable refreshRunnable;

		@Override
		public void onCameraChange(final CameraPosition cameraPosition) {
			lastUpdatedMapCenter = cameraPosition;

			// Camera-triggered requests happen only when no route is selected; each call cancels
			// the previous pending runnable, so only the last position in a quick series of moves
			// is requested.
			if (displayedRoute == null) {
				if (refreshRunnable != null) {
					handler.removeCallbacks(refreshRunnable);
				}

				CameraPosition lastPosition = cameraPosition;
				CameraPosition lastRequestPosition = VehicleRequesterManager.getInstance().getLastRequestPosition();

				boolean shouldTriggerRefresh = false;
				boolean quickFire = false;
				// Cases: no request yet, so always refresh; zoom crossed the cluster threshold
				// between the last request and now, so refresh after 50; otherwise refresh after
				// REFRESH_REQUEST_TIME_DELAY only if moved more than REFRESH_DISTANCE_THRESHOLD.
				// Example: last request at zoom 14, now 15.5, gives a quick fire.
				if (lastRequestPosition == null) {
					shouldTriggerRefresh = true;
				} else {
					if ((lastPosition.zoom < CLUSTER_ZOOM_THRESHOLD && lastRequestPosition.zoom > CLUSTER_ZOOM_THRESHOLD)
							|| (lastPosition.zoom > CLUSTER_ZOOM_THRESHOLD && lastRequestPosition.zoom < CLUSTER_ZOOM_THRESHOLD)) {
						quickFire = true;
						shouldTriggerRefresh = true;
					}

					if (!quickFire) {
						float distanceMoved = MapUtil.distanceBetween(lastRequestPosition, lastPosition);
						if (distanceMoved > REFRESH_DISTANCE_THRESHOLD) {
							shouldTriggerRefresh = true;
						}
					}
				}

				int delay = quickFire ? 50 : REFRESH_REQUEST_TIME_DELAY;

				if (shouldTriggerRefresh) {
					refreshRunnable = new Runnable() {
						@Override
						public void run() {
							VehicleRequesterManager.getInstance().startTrackingFromLocation(cameraPosition);
						}
					};
					handler.postDelayed(refreshRunnable, delay);
				}
			}
		}
	};

	/**
	 * Records whether the last drawn pass came from a refresh response; NOT_MODIFIED uses it to
	 * decide on a redraw.
	 */
	private boolean lastResponseWasRefresh = false;

	private void updateMap(boolean refresh) {
		lastProcessedZoom = mMap.getCameraPosition().zoom;

		if (lastUpdatedMapCenter == null) {
			lastUpdatedMapCenter = mMap.getCameraPosition();
		}

		// Example: zoom 13 with nothing selected shows clusters; zoom 13 with a selected bus, or
		// zoom 15.01, shows individual markers.
		if (lastUpdatedMapCenter.zoom < CLUSTER_ZOOM_THRESHOLD && displayedRoute == null) {
			showClusters(refresh);
		} else {
			showIndividualMarkers(refresh);
		}
	}


	private void showClusters(boolean refresh) {
		RLog.e("Clustering");

		// Clusters are computed from the last recorded camera zoom; a cluster of one vehicle is
		// drawn as an ordinary bus marker, the rest as cluster markers keyed by position.
		Set<Cluster> clusters = ClusterManager.findClusters(lastUpdatedMapCenter.zoom, new ArrayList<>(activeVehicles.values()));
		HashMap<LatLng, Cluster> clustersToDisplay = new HashMap<>();
		HashMap<String, Vehicle> singleVehicles = new HashMap<>();

		for (Cluster cluster : clusters) {
			if (cluster.singleVehicle()) {
				singleVehicles.put(cluster.getFirstVehicle().id, cluster.getFirstVehicle());
			} else {
				clustersToDisplay.put(cluster.position, cluster);
			}
		}

		List<ShapesPost.Shape> animationShapePosts = new ArrayList<>();

		for (Vehicle vehicle : singleVehicles.values()) {

			processMarker(vehicle, animationShapePosts, refresh, true);
		}

		// Any tracked bus that is not a single-vehicle cluster this pass is hidden and dropped
		// from busMarkersOnMap.
		Iterator<BusMarker> markerOnMapIterator = busMarkersOnMap.values().iterator();
		while (markerOnMapIterator.hasNext()) {
			BusMarker busMarker = markerOnMapIterator.next();
			if (!singleVehicles.containsKey(busMarker.getVehicleId())) {
				busMarker.hideMarker();
				markerOnMapIterator.remove();
			}
		}

		// Cluster markers are only reconciled on non-refresh passes: a marker at exactly the same
		// position is updated in place, others are removed, and clusters left over get new
		// markers.
		if (!refresh) {

			Iterator<ClusterMarker> clusterMarkerIterator = clusterMarkersOnMap.iterator();
			while (clusterMarkerIterator.hasNext()) {
				ClusterMarker clusterMarker = clusterMarkerIterator.next();
				Cluster cluster = clustersToDisplay.remove(clusterMarker.getPosition());
				if (cluster != null) {
					clusterMarker.setCluster(cluster);
				} else {
					clusterMarker.removeMarker();
					clusterMarkerIterator.remove();
				}
			}

			for (Cluster cluster : clustersToDisplay.values()) {
				ClusterMarker clusterMarker = new ClusterMarker(cluster, mMap);
				clusterMarkersOnMap.add(clusterMarker);
			}
		}

		// Forward moves collected in processMarker are sent as one animation path request; the
		// answer arrives as AnimationUpdateReceived.
		if (animationShapePosts.size() > 0) {
			RequestManager.getInstance().getAnimationPathForShapes(animationShapePosts);
		}

		// After a refresh pass the requester is restarted with 0.
		if (refresh) {
			VehicleRequesterManager.getInstance().restart(0);
		}
		lastResponseWasRefresh = refresh;
	}


	private void showIndividualMarkers(boolean refresh) {
		RLog.e("Vehicles");

		// Individual mode discards all cluster markers first, then draws every active vehicle and
		// hides tracked markers whose vehicle is no longer active.
		for (ClusterMarker clusterMarker : clusterMarkersOnMap) {
			clusterMarker.removeMarker();
		}
		clusterMarkersOnMap.clear();

		List<ShapesPost.Shape> animationShapePosts = new ArrayList<>();

		for (Vehicle vehicle : activeVehicles.values()) {
			processMarker(vehicle, animationShapePosts, refresh, false);
		}

		Iterator<BusMarker> markerOnMapIterator = busMarkersOnMap.values().iterator();
		while (markerOnMapIterator.hasNext()) {
			BusMarker busMarker = markerOnMapIterator.next();
			if (!activeVehicles.containsKey(busMarker.getVehicleId())) {
				busMarker.hideMarker();
				markerOnMapIterator.remove();
			}
		}

		if (animationShapePosts.size() > 0) {
			RequestManager.getInstance().getAnimationPathForShapes(animationShapePosts);
		}

		if (refresh) {
			VehicleRequesterManager.getInstance().restart(0);
		}
		lastResponseWasRefresh = refresh;
	}

	/**
	 * Creates, updates or animates the marker for one vehicle and, for forward moves, queues the
	 * segment to animate into animationShapePosts for the caller to request.
	 */
	private void processMarker(Vehicle vehicle, List<ShapesPost.Shape> animationShapePosts, boolean refresh, boolean cluster) {
		BusMarker busMarker;
		busMarker = busMarkersOnMap.get(vehicle.id);

		if (busMarker != null) {

			// Updates older than the marker's own timestamp are ignored, so out-of-order responses
			// cannot move a bus back.
			if (busMarker.getTimestamp() > vehicle.timestamp) {
				return;
			}

			// A hidden marker takes the new data directly and is shown again only when it belongs
			// to the selected route.
			if (!busMarker.visible()) {

				busMarker.updateWithVehicle(vehicle);
				if (displayedRoute != null && displayedRoute.sameRoute(busMarker)) {
					busMarker.showMarker();
				}
			} else {

				// A visible marker reacts only to a change of shape index: a lower index jumps
				// straight to the new data and closes the info window, while a higher one queues
				// an animation from the old index to the new one and stores the vehicle without
				// moving the marker yet.
				if (busMarker.getShapeIndex() != vehicle.shapeIndex) {
					if (vehicle.shapeIndex < busMarker.getShapeIndex()) {
						busMarker.updateWithVehicle(vehicle);

						if (busInfoWindow.showing()) {
							busInfoWindow.hide();
						}
					} else {
						// Example: marker at index 10, vehicle now at 14, queues a shape from 10
						// to 14 on the vehicle's shape.
						animationShapePosts.add(new ShapesPost.Shape(vehicle.shapeId, vehicle.id, busMarker.getShapeIndex(), vehicle.shapeIndex));
						busMarker.setVehicle(vehicle);
					}
				}
			}
		} else {
			// New markers come from MarkerManager's store, then are hidden if they fall outside
			// the selected route and shown otherwise.
			busMarker = MarkerManager.getStoredMarker(vehicle, mMap);
			busMarker.updateWithVehicle(vehicle);

			if (displayedRoute != null && !displayedRoute.sameRoute(busMarker)) {
				busMarker.hideMarker();
			} else if (refresh && cluster) {
				busMarker.showMarker();
			} else {
				busMarker.showMarker();
			}
			busMarkersOnMap.put(vehicle.id, busMarker);
		}
	}

	/**
	 * Markers on other routes are hidden and dropped from busMarkersOnMap; every cluster marker is
	 * removed because clusters are not shown while a route is selected.
	 */
	private void hideVehiclesExcept(String routeName) {
		Iterator<BusMarker> busOnMapIterator = busMarkersOnMap.values().iterator();

		while (busOnMapIterator.hasNext()) {
			BusMarker busMarker = busOnMapIterator.next();
			if (!busMarker.getRouteName().equals(routeName)) {
				busMarker.hideMarker();
				busOnMapIterator.remove();
			}
		}

		Iterator<ClusterMarker> mapClusterIterator = clusterMarkersOnMap.iterator();
		while (mapClusterIterator.hasNext()) {
			ClusterMarker clusterMarker = mapClusterIterator.next();
			clusterMarker.removeMarker();
			mapClusterIterator.remove();
		}
	}

	/**
	 * Also stores the live camera position as lastUpdatedMapCenter, so the next updateMap uses the
	 * current zoom.
	 */
	private LatLng getCurrentMapLatLng() {
		lastUpdatedMapCenter = mMap.getCameraPosition();
		return lastUpdatedMapCenter.target;
	}

	//endregion
}
