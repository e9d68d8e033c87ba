/*
 * Stand-in for the BusWise bus API server, for local runs and tests; not the real service.
 */
package com.evdelix.buswise.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Serves the app's bus API (see ApiService) on 127.0.0.1 from auckland.json. Replies use the
 * envelope {"code", "message", "data"} and carry Last-Modified as a plain number; errors carry
 * {"code", "message"} only. While in maintenance every reply is a 503.
 * <p>
 * Run: {@code java -cp <classes>:<resources>:<gson.jar> com.evdelix.buswise.stubs.server.ApiServer [port] [--maintenance]},
 * then point the app at it with {@code -Dbuswise.api.url=http://127.0.0.1:<port>/}.
 */
public class ApiServer {

    /** Default time between two shape points of a moving vehicle. */
    public static final long DEFAULT_STEP_MS = 10000;

    /** A reply other than 200, with its status and message. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final Object NOT_MODIFIED = new Object();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final BusData bus;
    private final HttpServer http;
    private final ScheduledExecutorService ticker;
    private volatile boolean maintenance;

    private ApiServer(int port, long stepMs) throws IOException {
        bus = new BusData("auckland.json", stepMs > 0 ? stepMs : DEFAULT_STEP_MS);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "bus-ticker");
            t.setDaemon(true);
            return t;
        });
        if (stepMs > 0) {
            ticker.scheduleAtFixedRate(bus::tick, stepMs, stepMs, TimeUnit.MILLISECONDS);
        }
    }

    /** Starts with vehicles moving one point every {@link #DEFAULT_STEP_MS}. Port 0 takes a free port. */
    public static ApiServer start(int port) {
        return start(port, DEFAULT_STEP_MS);
    }

    /**
     * Starts with vehicles moving one point every stepMs; with stepMs 0 they stay put until
     * {@link #advance} (stop times then count {@link #DEFAULT_STEP_MS} per point).
     */
    public static ApiServer start(int port, long stepMs) {
        try {
            return new ApiServer(port, stepMs);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL for the app's buswise.api.url property. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        ticker.shutdownNow();
        http.stop(0);
    }

    /** While on, every reply is a 503. */
    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    /** Sets the m-version answer (the app is "2.1.45"). */
    public void setVersion(String minVersion, String currentVersion, boolean maintenance) {
        bus.setVersion(minVersion, currentVersion, maintenance);
    }

    /** Moves the vehicle one point along its shape now. */
    public void advance(String vehicleId) {
        bus.move(vehicleId);
    }

    /** Moves the vehicle in or out of service (out of service it is listed under noservice). */
    public void setInService(String vehicleId, boolean inService) {
        bus.setInService(vehicleId, inService);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String message = "OK";
        Object data = null;
        long lastModified;
        synchronized (bus) {
            try {
                if (maintenance) throw new Fail(503, "Down for maintenance");
                data = answer(ex);
            } catch (Fail f) {
                status = f.status;
                message = f.getMessage();
            } catch (NumberFormatException | JsonParseException e) {
                status = 400;
                message = "Bad request: " + e.getMessage();
            } catch (RuntimeException e) {
                status = 500;
                message = e.toString();
            }
            lastModified = bus.lastModified();
        }
        ex.getResponseHeaders().set("Last-Modified", Long.toString(lastModified));
        if (data == NOT_MODIFIED) {
            ex.sendResponseHeaders(304, -1);
            ex.close();
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", status);
        body.put("message", message);
        if (status == 200) body.put("data", data);
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The data of a 200 reply, or NOT_MODIFIED. */
    private Object answer(HttpExchange ex) throws IOException {
        List<String> path = new ArrayList<>();
        for (String part : ex.getRequestURI().getRawPath().split("/")) {
            if (!part.isEmpty()) path.add(URLDecoder.decode(part.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        boolean get = ex.getRequestMethod().equals("GET");
        String p = String.join("/", path);
        int size = path.size();

        if (get && p.equals("realtime/vehicles")) {
            if (!query.containsKey("latitude") || !query.containsKey("longitude")) {
                throw new Fail(400, "latitude and longitude are required");
            }
            String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
            BusData.VehicleLists lists = bus.vehicles(Double.parseDouble(query.get("latitude")),
                    Double.parseDouble(query.get("longitude")),
                    query.containsKey("radius") ? Integer.parseInt(query.get("radius")) : 5000,
                    query.get("extendByRoute"), since == null ? null : Long.valueOf(since));
            return lists == null ? NOT_MODIFIED : lists;
        }
        if (get && size == 4 && p.startsWith("realtime/vehicles/fuzzysearch/")) {
            // Every search answer lists all the matches: If-Modified-Since is not applied.
            return bus.search(path.get(3));
        }
        if (get && size == 4 && p.startsWith("realtime/vehicles/") && path.get(3).equals("routeInfo")) {
            return bus.route(path.get(2));
        }
        if (get && size == 4 && p.startsWith("realtime/vehicles/") && path.get(3).equals("nextStop")) {
            String epoch = query.get("epoch");
            return bus.nextStop(path.get(2), epoch == null ? System.currentTimeMillis() : Long.parseLong(epoch) * 1000);
        }
        if (ex.getRequestMethod().equals("POST") && p.equals("shapes/animation")) {
            AnimationBody body;
            try (Reader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
                body = gson.fromJson(in, AnimationBody.class);
            }
            List<BusData.AnimationRequest> requests = body == null || body.shapes == null ? new ArrayList<>() : body.shapes;
            return Collections.singletonMap("shapes", bus.animation(requests));
        }
        if (get && size == 2 && path.get(0).equals("shapes")) {
            int id = Integer.parseInt(path.get(1));
            int last = bus.shape(id).points.size() - 1;
            // Every point is a step here, so showSteps changes nothing.
            return bus.slice(id, null, query.containsKey("from") ? Integer.parseInt(query.get("from")) : 0,
                    query.containsKey("to") ? Integer.parseInt(query.get("to")) : last);
        }
        if (get && p.equals("m-version")) {
            return bus.version();
        }
        throw new Fail(404, "No such endpoint: " + ex.getRequestMethod() + " /" + p);
    }

    /** Body of POST shapes/animation. */
    static class AnimationBody {
        List<BusData.AnimationRequest> shapes;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /**
     * Args: [port (default 8080)] [--maintenance]. Then reads commands from stdin:
     * "maintenance on|off", "version MIN CURRENT [maintenance]", "advance VEHICLE_ID", "quit".
     */
    public static void main(String[] args) throws IOException {
        int port = 8080;
        boolean maintenance = false;
        for (String arg : args) {
            if (arg.equals("--maintenance")) maintenance = true;
            else port = Integer.parseInt(arg);
        }
        ApiServer server = start(port);
        server.setMaintenance(maintenance);
        System.out.println("BusWise API stand-in at " + server.getUrl() + (maintenance ? " (maintenance: every reply 503)" : ""));
        System.out.println("Run the app with -Dbuswise.api.url=" + server.getUrl());
        System.out.println("Commands: maintenance on|off, version MIN CURRENT [maintenance], advance VEHICLE_ID, quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+");
            try {
                if (w[0].equals("maintenance") && w.length == 2) {
                    server.setMaintenance(w[1].equals("on"));
                    System.out.println("maintenance " + (w[1].equals("on") ? "on" : "off"));
                } else if (w[0].equals("version") && w.length >= 3) {
                    boolean flag = w.length > 3 && w[3].equals("maintenance");
                    server.setVersion(w[1], w[2], flag);
                    System.out.println("m-version: minimum " + w[1] + ", current " + w[2] + ", maintenance " + flag);
                } else if (w[0].equals("advance") && w.length == 2) {
                    server.advance(w[1]);
                    System.out.println("advanced " + w[1]);
                } else if (w[0].equals("quit")) {
                    server.stop();
                    return;
                } else if (!w[0].isEmpty()) {
                    System.out.println("?");
                }
            } catch (Fail f) {
                System.out.println(f.getMessage());
            }
        }
    }
}
