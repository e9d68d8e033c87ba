/*
 * Request body for the animation call: each nested Shape pairs a shape id and a vehicle id with a
 * from-to range. It is a separate type from the model Shape that comes back in responses.
 */
package com.evdelix.buswise.network.model;

import java.util.List;

public class ShapesPost {
	private static final String TAG = "ShapePost";

	public List<Shape> shapes;

	public ShapesPost() {
	}

	public ShapesPost(List<Shape> shapes) {
		this.shapes = shapes;
	}

	public static class Shape {
		public int id;
		public String vehicleId;
		public int from;
		public int to;

		public Shape() {
		}

		public Shape(int id, String vehicleId, int from, int to) {
			this.id = id;
			this.vehicleId = vehicleId;
			this.from = from;
			this.to = to;
		}
	}
}
