/*
 * Stand-in for the AMap search SDK (not served by any registry): the bus line of a step, by name
 * (e.g. "23路").
 */
package com.amap.api.services.route;

public class RouteBusLineItem {
	private String busLineName;

	public RouteBusLineItem(String busLineName) {
		this.busLineName = busLineName;
	}

	public String getBusLineName() {
		return busLineName;
	}
}
