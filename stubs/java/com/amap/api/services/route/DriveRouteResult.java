/*
 * Stand-in for the AMap search SDK (not served by any registry): the drive paths RouteSearch
 * computed for a query (none when the two points are the same).
 */
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {
	private List<DrivePath> paths;

	public DriveRouteResult(List<DrivePath> paths) {
		this.paths = paths;
	}

	public List<DrivePath> getPaths() {
		return paths;
	}
}
