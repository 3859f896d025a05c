/*
 * Stand-in for the Baidu Location SDK's BDLocation (com.baidu.location), which no registry serves:
 * one fix of the stand-in LocationClient.
 */
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		// This stub always returns 30, where the SDK reports the accuracy radius of each fix.
		return 30f;
	}

	public float getDerect() {
		return 0f;
	}
}
