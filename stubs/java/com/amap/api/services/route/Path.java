/*
 * Stand-in for the AMap search SDK (not served by any registry): what every computed path has,
 * its length in metres and its duration in seconds.
 */
package com.amap.api.services.route;

public class Path {
	private float distance;
	private long duration;

	public Path(float distance, long duration) {
		this.distance = distance;
		this.duration = duration;
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}
}
