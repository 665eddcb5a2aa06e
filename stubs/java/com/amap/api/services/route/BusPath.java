/*
 * Stand-in for the AMap search SDK (not served by any registry): a bus path computed by
 * RouteSearch, made of one step per bus line taken.
 */
package com.amap.api.services.route;

import java.util.List;

public class BusPath extends Path {
	private List<BusStep> steps;

	public BusPath(float distance, long duration, List<BusStep> steps) {
		super(distance, duration);
		this.steps = steps;
	}

	public List<BusStep> getSteps() {
		return steps;
	}
}
