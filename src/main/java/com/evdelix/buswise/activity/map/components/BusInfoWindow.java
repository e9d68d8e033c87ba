/*
 * Panel that slides up from below its parent to show the selected vehicle. It shows the route
 * number in two typefaces, a favourite toggle, the route description and the vehicle's next or
 * current stop. show(vehicle) asks for route info and sets the vehicle. Setting it cancels earlier
 * next-stop calls and restarts polling every 15 seconds, then the panel slides into place. Results
 * arrive as bus events, which only reach this view after registerForUpdates. hide clears the
 * vehicle, which stops polling, and slides the panel below the parent.
 */
package com.evdelix.buswise.activity.map.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evdelix.buswise.R;
import com.evdelix.buswise.bus.BusProvider;
import com.evdelix.buswise.bus.events.NextStopReceivedEvent;
import com.evdelix.buswise.bus.events.RouteReceivedEvent;
import com.evdelix.buswise.bus.events.ShowBoundsEvent;
import com.evdelix.buswise.components.BWTextView;
import com.evdelix.buswise.managers.FavouritesManager;
import com.evdelix.buswise.managers.FontManager;
import com.evdelix.buswise.model.Route;
import com.evdelix.buswise.model.Stop;
import com.evdelix.buswise.model.Vehicle;
import com.evdelix.buswise.network.managers.RequestManager;
import com.evdelix.buswise.network.model.StopResponse;
import com.evdelix.buswise.util.PeriodicRequester;
import com.evdelix.toolkit.string.RoamString;
import com.evdelix.toolkit.view.util.LayoutHelper;
import com.squareup.otto.Subscribe;

import retrofit2.Call;

/**
 * Info window for displaying information about a currently selected bus.
 */
public class BusInfoWindow extends RelativeLayout {

    private static final String TAG = BusInfoWindow.class.getSimpleName();

    private Vehicle vehicle;
    private Route route;

    private FavouriteButton favouriteButton;
    private BWTextView busNo, busDescription, stopState, location, timeAway;
    private View content;
    private View unableToFindMessage, infoContainer;
    private ProgressBar loader;

    /**
     * Pixel offset added to the shown position, so the panel's bottom sits this far below the
     * parent's edge.
     */
    private int BUFFER_HEIGHT;

    private boolean showing = false;
    ValueAnimator animation = ValueAnimator.ofFloat(0, 1);

    /**
     * The running next-stop call, kept so it can be cancelled when the vehicle changes or the
     * panel hides.
     */
    private Call<StopResponse> nextStopRequest;

    private View.OnClickListener favouriteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the stored favourite state, flips it in FavouritesManager, then shows the
            // opposite of the value read, without reading the manager again.
            boolean currentlyFavourited = FavouritesManager.getInstance().isFollowingRoute(vehicle.routeName);
            if (currentlyFavourited) {
                FavouritesManager.getInstance().unfavouriteRoute(vehicle.routeName);
            } else {
                FavouritesManager.getInstance().favouriteRoute(vehicle.routeName);
            }

            favouriteButton.setFavourite(!currentlyFavourited);
        }
    };

    /**
     * Polling interval in milliseconds (15 seconds).
     */
    private int requestInterval = 15000;
    /**
     * Each tick shows the loader and starts a next-stop call for the vehicle field as it is at run
     * time. setVehicle stops the requester before changing the field and restarts it only for a
     * non-null vehicle, so ticks do not run without one.
     */
    private PeriodicRequester nextStopRequester = new PeriodicRequester()
            .setTimeInterval(requestInterval)
            .setHandler(new Handler())
            .setAction(new Runnable() {
                @Override
                public void run() {
                    setLoading(true);
                    nextStopRequest = RequestManager.getInstance().getNextStopForVehicle(vehicle.id);
                }
            });

    public BusInfoWindow(Context context) {
        super(context);

        init(context);
    }

    public BusInfoWindow(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public void init(Context context) {
        inflate(context, R.layout.bus_info_window, this);

        // getDimension returns pixels as a float; the cast drops the fraction.
        BUFFER_HEIGHT = (int) getResources().getDimension(R.dimen.tab_bus_buffer);

        favouriteButton = (FavouriteButton) findViewById(R.id.tab_bus_follow_btn);
        favouriteButton.setOnClickListener(favouriteButtonClickListener);

        content = findViewById(R.id.tab_bus_content);
        busNo = (BWTextView) findViewById(R.id.tab_bus_info_bus_no);
        busDescription = (BWTextView) findViewById(R.id.tab_bus_info_bus_description);
        stopState = (BWTextView) findViewById(R.id.tab_bus_info_stop_state);
        location = (BWTextView) findViewById(R.id.tab_bus_info_location);
        timeAway = (BWTextView) findViewById(R.id.tab_bus_info_time_away);
        infoContainer = findViewById(R.id.tab_bus_arrival_info_container);
        unableToFindMessage = findViewById(R.id.tab_bus_unable_to_find);
        loader = (ProgressBar) findViewById(R.id.tab_bus_loader);

        // consume touches on the content so they don't pass through the window
        content.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // start off-screen below the parent
        LayoutHelper.runOnNextLayout(this, new Runnable() {
            @Override
            public void run() {
                // Deferred to the next layout because the parent's height is only known after
                // layout.
                setY(getParentHeight());
            }
        });

        findViewById(R.id.tab_bus_show_route).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new ShowBoundsEvent());
            }
        });
    }

    @Subscribe
    public void nextStopReceived(NextStopReceivedEvent nextStopReceivedEvent) {
        setLoading(false);

        // A non-null apiResponse means the call failed, so the stop details are hidden and the
        // not-found message is shown instead.
        if (nextStopReceivedEvent.apiResponse != null) {
            showView(false, infoContainer);
            showView(true, unableToFindMessage);
        } else {
            Stop stop = nextStopReceivedEvent.stop;
            // isArriving gives "Next Stop"; otherwise the bus is treated as being at the stop now.
            stopState.setText(stop.isArriving() ? "Next Stop" : "Current Stop");
            // Shown as "id / name", e.g. "1234 / Main St".
            location.setText(String.format("%s / %s", stop.id, stop.name));
            timeAway.setText(stop.getTimeMessage());
            showView(true, infoContainer);
        }
    }

    @Subscribe
    public void routeReceived(RouteReceivedEvent routeReceivedEvent) {
        // A null route is ignored, leaving the previous description on screen.
        if (routeReceivedEvent.route != null) {
            busDescription.setText(routeReceivedEvent.route.description);
        }
    }

    private void setLoading(boolean loading) {
        if (loading) {
            showView(true, loader);
            // Loading fades out both result views, so exactly one of them fades back in when
            // nextStopReceived runs.
            showView(false, infoContainer, unableToFindMessage);
        } else {
            showView(false, loader);
        }
    }

    private void showView(boolean show, View... views) {
        for (View view : views) {
            if (show) {
                // Only alpha is animated, fading in over 200 ms and out over 100 ms; visibility
                // and layout are unchanged.
                view.animate().alpha(1).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
            } else {
                view.animate().alpha(0).setDuration(100).start();
            }
        }
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    private void setVehicle(Vehicle vehicle) {
        // Requests for the old vehicle are stopped before the field changes, so a late tick cannot
        // ask about a different vehicle.
        stopRequests();

        this.vehicle = vehicle;


        if (this.vehicle != null) {
            // "BUS" is set in the light font and the route number in the medium one, e.g. route 42
            // shows "BUS 42".
            RoamString roamString = new RoamString(String.format("BUS %s", vehicle.routeName));
            roamString.setTypeFace(FontManager.getInstance().getFont(FontManager.FontType.Light), "BUS");
            roamString.setTypeFace(FontManager.getInstance().getFont(FontManager.FontType.Medium), vehicle.routeName);
            busNo.setText(roamString);

            // update favourite display
            favouriteButton.setFavourite(FavouritesManager.getInstance().isFollowingRoute(vehicle.routeName));

            // Polling starts only for a non-null vehicle, so hide(), which passes null, leaves it
            // stopped.
            nextStopRequester.restart();
        }
    }

    private void stopRequests() {
        if (nextStopRequest != null) {
            nextStopRequest.cancel();
        }
        nextStopRequest = null;
        nextStopRequester.stop();
    }

    public boolean showing() {
        return showing;
    }

    public void show(Vehicle vehicle) {
        // request other route information
        RequestManager.getInstance().getRouteInfoForVehicle(vehicle.id);

        setVehicle(vehicle);
        // The overload sets the vehicle again, stopping and restarting polling, then slides in
        // with animation.
        show(vehicle, true);
    }

    public void show(Vehicle vehicle, boolean animated) {
        setVehicle(vehicle);
        show(animated);
    }

    private void show(boolean animated) {
        showing = true;

        // E.g. parent 1000 px, panel 300 px, buffer 40 px gives y = 740, so the panel's bottom is
        // at 1040.
        int yPosition = getParentHeight() - getHeight() + BUFFER_HEIGHT;

        if (animated) {
            // showing is already true while this slide is still running.
            animate()
                    .y(yPosition)
                    .setDuration(300)
                    .setInterpolator(new OvershootInterpolator(1));
        } else {
            setY(yPosition);
        }
    }

    public void hide() {
        hide(true);
    }

    public void hide(boolean animated) {
        // Clearing the vehicle cancels the running call and stops polling before the panel slides
        // away.
        setVehicle(null);

        showing = false;
        if (animated) {
            // A y equal to the parent's height puts the panel fully below its bottom edge.
            animate().y(getParentHeight());
        } else {
            setY(getParentHeight());
        }
    }

    private int getParentHeight() {
        // Requires the panel to be attached to a View parent; getParent() must be non-null.
        return ((View) getParent()).getHeight();
    }

    public void registerForUpdates() {
        // Must be paired with unregisterForUpdates; until then, the @Subscribe methods above
        // receive no events.
        BusProvider.getInstance().register(this);
    }

    public void unregisterForUpdates() {
        BusProvider.getInstance().unregister(this);
    }

    public void stopRequesting() {
        // Stops only the timer: unlike stopRequests, it keeps the vehicle and leaves a running
        // call, whose reply still updates the panel.
        nextStopRequester.stop();
    }

}
