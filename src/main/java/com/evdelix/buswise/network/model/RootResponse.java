/*
 * Carries the code and message fields that each response model here inherits alongside its own
 * data field.
 */
package com.evdelix.buswise.network.model;

import com.google.gson.annotations.SerializedName;

public class RootResponse {
	private static final String TAG = "Response";

	@SerializedName("code")
	public int code;

	@SerializedName("message")
	public String message;

}
