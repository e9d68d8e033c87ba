/*
 * Maps data to Version under hyphenated JSON keys. versionCheck turns its minimum and current
 * version strings and its maintenance flag into an update status.
 */
package com.evdelix.buswise.network.model;

import com.google.gson.annotations.SerializedName;

public class VersionResponse extends RootResponse {
	private static final String TAG = "VersionResponse";

	@SerializedName("data")
	public Version version;

	public class Version {
		@SerializedName("minimum-android-version")
		public String minVersion;

		@SerializedName("current-android-version")
		public String currentAndroidVersion;

		@SerializedName("current-android-url")
		public String currentAndroidUrl;

		@SerializedName("maintenance")
		public boolean maintenance;
	}
}
