/*
 * Builds, once at class load, the single Retrofit instance that the app's API services share.
 * Every request passes through three OkHttp interceptors in the order they are added: logging (set
 * to NONE), a header step, and a maintenance watcher that posts MaintenanceModeEvent on the event
 * bus when the server answers 503 and again when it recovers. Responses are parsed by a Gson whose
 * Date fields use BWDateDeserializer. createService hands out service proxies, and getRetrofit
 * lets ErrorUtils reuse the same converters for error bodies.
 */
package com.evdelix.buswise.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evdelix.buswise.bus.BusProvider;
import com.evdelix.buswise.bus.events.MaintenanceModeEvent;
import com.evdelix.buswise.network.error.NetworkCodes;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

	private static final String TAG = "ServiceGenerator";

	private static final String BASE_URL = "https://api.transit.example"; 	// Production server URL
	private static final String STAGING_URL = "http://staging.transit.example:3636/"; // Staging server URL
	private static final String TEST_URL = "http://203.0.113.10:9000"; //Test server URL
	private static final String PROXY_URL = "http://203.0.113.20"; // Proxy server URL

	private static final String PRODUCTION_URL = BASE_URL;

    private static final String KEY = "key"; //Staging key
    private static final String PRODUCTION_KEY = "key"; //Production key

    /**
     * Shared across all calls, it remembers whether the last response seen was a 503 so that the
     * recovery event is posted only once.
     */
    private static boolean wasInMaintenance = false;

    /**
     * In milliseconds, used for the connect, read and write timeouts alike.
     */
    private static final int TIMEOUT = 20 * 1000; // 20 secs

	private static HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);

	private static Interceptor requestHeaderInterceptor = new Interceptor() {
		@Override
		public okhttp3.Response intercept(Chain chain) throws IOException {
			Request original = chain.request();
			// Keeps the original method and body, and header replaces any Accept value already
			// set.
			Request.Builder requestBuilder = original.newBuilder()
					.header("Accept", "application/json")
					.method(original.method(), original.body());

            if (KEY != null) {
                requestBuilder.header("X-Sauce-Key", KEY);
            }

			Request request = requestBuilder.build();
			return chain.proceed(request);
		}
	};

	/**
	 * Runs after the request is sent. Every 503 posts a true event, not only the first, while a
	 * false event is posted only for the first non-503 response after one or more 503s.
	 */
	private static Interceptor maintenanceInterceptor = new Interceptor() {
		@Override
		public okhttp3.Response intercept(Chain chain) throws IOException {
			okhttp3.Response response = chain.proceed(chain.request());

            // Responses end on several OkHttp threads, so the flag is read and set under one lock.
            synchronized (ServiceGenerator.class) {
                if (response.code() == NetworkCodes.SERVICE_UNAVAILABLE) {
                    wasInMaintenance = true;
                    BusProvider.getInstance().postFromBackground(new MaintenanceModeEvent(true));
                } else {
                    if (wasInMaintenance) {
                        BusProvider.getInstance().postFromBackground(new MaintenanceModeEvent(false));
                    }
                    wasInMaintenance = false;
                }
            }

            return response;
		}
	};

    private static OkHttpClient httpClient = new OkHttpClient().newBuilder()
            .addInterceptor(logging)
            .addInterceptor(requestHeaderInterceptor)
            .addInterceptor(maintenanceInterceptor)
            .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
            .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
            .build();

	private static Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new BWDateDeserializer()).create();

	/**
	 * The system property buswise.api.url, when set, points the app at another server.
	 */
	private static Retrofit.Builder builder = new Retrofit.Builder()
			.baseUrl(System.getProperty("buswise.api.url", BASE_URL))
			.addConverterFactory(GsonConverterFactory.create(gson));

	private static Retrofit retrofit = builder.client(httpClient).build();

	/**
	 * Each call returns a new proxy for the interface, but all of them share the one client, Gson
	 * and base URL.
	 */
	public static <S> S createService(Class<S> serviceClass) {
		return retrofit.create(serviceClass);
	}

    public static Retrofit getRetrofit() {
        return retrofit;
    }

}
