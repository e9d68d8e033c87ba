/*
 * Gson model of a route: its name and description are read from the JSON keys of the same names.
 */
package com.evdelix.buswise.model;

import com.google.gson.annotations.SerializedName;

/*
{"name": "Bus 733", "description": "Bus 733 Description"}
 */
public class Route {

    private static final String TAG = "Route";

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

}
