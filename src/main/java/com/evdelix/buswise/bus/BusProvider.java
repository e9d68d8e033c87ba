package com.evdelix.buswise.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The app's one event bus. Register, unregister and post run on the main thread.
 */
public class BusProvider extends Bus {

    private static final String TAG = "BusProvider";

    private static final BusProvider instance = new BusProvider();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static BusProvider getInstance() {
        return instance;
    }

    /**
     * Hands the event to the main thread, for posters on other threads (the network interceptor).
     */
    public void postFromBackground(final Object event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                post(event);
            }
        });
    }
}
