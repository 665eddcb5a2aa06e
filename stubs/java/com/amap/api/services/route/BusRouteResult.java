/*
 * Stand-in for the AMap search SDK (not served by any registry): the bus paths RouteSearch
 * computed for a query (none when the two points are the same).
 */
package com.amap.api.services.route;

import java.util.List;

public class BusRouteResult {
	private List<BusPath> paths;

	public BusRouteResult(List<BusPath> paths) {
		this.paths = paths;
	}

	public List<BusPath> getPaths() {
		return paths;
	}
}
