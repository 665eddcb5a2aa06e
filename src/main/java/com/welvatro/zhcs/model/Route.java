/*
 * Fixed value for one route result. It holds the display strings name, time and distance, which
 * RouteListAdapter shows as given, plus bus, drive and walk paths and start and end points. Only
 * the three strings have getters, and nothing checks which path is set.
 */
package com.welvatro.zhcs.model;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.WalkPath;

/**
 * 一条出行路线（公交、驾车、步行三者之一）
 * 
 */
public class Route {
	private String name;// 路线名称
	private String time;// 预计时间
	private String distance;// 总距离
	private BusPath busPath;
	private DrivePath drivePath;
	private WalkPath walkPath;
	private LatLonPoint from;// 起点
	private LatLonPoint to;// 终点

	public Route(String name, String time, String distance, BusPath busPath,
			DrivePath drivePath, WalkPath walkPath, LatLonPoint from,
			LatLonPoint to) {
		this.name = name;
		this.time = time;
		this.distance = distance;
		this.busPath = busPath;
		this.drivePath = drivePath;
		this.walkPath = walkPath;
		this.from = from;
		this.to = to;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getDistance() {
		return distance;
	}
}
