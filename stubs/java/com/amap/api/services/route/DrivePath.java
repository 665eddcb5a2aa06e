/*
 * Stand-in for the AMap search SDK (not served by any registry): a driving path computed by
 * RouteSearch.
 */
package com.amap.api.services.route;

public class DrivePath extends Path {
	public DrivePath(float distance, long duration) {
		super(distance, duration);
	}
}
