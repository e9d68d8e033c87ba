/*
 * Gson model of a stop, with its position and optional arrival and departure times, which the
 * registered Date deserializer fills from epoch milliseconds. getTimeMessage turns whichever time
 * is present into a short two-line label relative to the device clock.
 */
package com.evdelix.buswise.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Stop {

    private static final String TAG = "Stop";

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("departure")
    public Date departure;

    @SerializedName("arrival")
    public Date arrival;

    public boolean isArriving() {
        return arrival != null;
    }

    /**
     * Arrival wins over departure, and both are compared in whole seconds. A departure already
     * past returns at once, while any other time falls through to the shared countdown below; for
     * example, an arrival 125 s ahead gives "Due\nin 2 mins".
     */
    public String getTimeMessage() {

        long stopTime;
        long timeNow = new Date().getTime() / 1000;
        long timeDiff;
        String text;

        if (arrival != null) {
            stopTime = arrival.getTime() / 1000;
            timeDiff = (stopTime - timeNow);
            if (timeDiff <= 0) {
                text = "Arrived";
            } else {
                text = "Due";
            }
        } else if (departure != null) {
            stopTime = departure.getTime() / 1000;
            timeDiff = (stopTime - timeNow);
            if (timeDiff <= 0) {
                return "Departing\nnow";
            } else {
                text = "Departing";
            }
        } else {
            return "";
        }

        if (timeDiff <= 0) {
            text = "Arrived";
        } else if (timeDiff < 60) {
            text += String.format("\nin %d secs", timeDiff);
        } else if (timeDiff < 3600) {
            text += String.format("\nin %d mins", timeDiff / 60);
        } else {
            text += String.format("\nin %d hours", timeDiff / 60 / 60);
        }

        return text;
    }

}
