/*
 * Holds the server's animation reply: the JSON data object maps to ShapeData, whose shapes list
 * getAnimationPathForShapes posts when it is non-empty.
 */
package com.evdelix.buswise.network.model;

import com.google.gson.annotations.SerializedName;
import com.evdelix.buswise.model.Shape;

import java.util.ArrayList;
import java.util.List;

public class AnimationResponse extends RootResponse {
	private static final String TAG = "ShapesResponse";
	@SerializedName("data")
	public ShapeData shapeData;

	public class ShapeData {
		@SerializedName("shapes")
		public List<Shape> shapes = new ArrayList<>();
	}
}
