/*
 * Stand-in for the AMap search SDK (not served by any registry): the walk paths RouteSearch
 * computed for a query (none when the two points are the same).
 */
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult {
	private List<WalkPath> paths;

	public WalkRouteResult(List<WalkPath> paths) {
		this.paths = paths;
	}

	public List<WalkPath> getPaths() {
		return paths;
	}
}
