/*
 * Maps the data object to a Shape; getShapeForShapeId caches it only for whole-shape requests.
 */
package com.evdelix.buswise.network.model;

import com.google.gson.annotations.SerializedName;
import com.evdelix.buswise.model.Shape;

public class ShapeResponse extends RootResponse {
	private static final String TAG = "ShapeResponse";

	@SerializedName("data")
    public Shape shape;
}
