/*
 * Stand-in for the AMap search SDK (not served by any registry): one ride of a bus path.
 */
package com.amap.api.services.route;

public class BusStep {
	private RouteBusLineItem busLine;

	public BusStep(RouteBusLineItem busLine) {
		this.busLine = busLine;
	}

	public RouteBusLineItem getBusLine() {
		return busLine;
	}
}
