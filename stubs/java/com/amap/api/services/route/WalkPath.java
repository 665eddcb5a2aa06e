/*
 * Stand-in for the AMap search SDK (not served by any registry): a walking path computed by
 * RouteSearch.
 */
package com.amap.api.services.route;

public class WalkPath extends Path {
	public WalkPath(float distance, long duration) {
		super(distance, duration);
	}
}
