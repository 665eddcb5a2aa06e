/*
 * Stand-in for the AMap search SDK (not served by any registry): route search between two points,
 * computed from them rather than looked up. Each mode gives one path whose length is the
 * straight-line distance times a road factor and whose duration follows from a typical speed:
 * walking 1.2 x at 1.2 m/s, driving 1.3 x at 40 km/h, bus 1.3 x at 20 km/h plus 5 minutes'
 * wait for each line. A bus path takes one line, or two (a change) when it is longer than 5 km;
 * the lines are named "<n>路", n (1-99) derived from the point where the ride starts. Equal points
 * give no path. Results reach the listener on the main thread with code 0, or null with code 1
 * when a point is missing. The query's mode, city, night flag, pass-by points, avoided areas and
 * roads are not used.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
	private static final double WALK_FACTOR = 1.2;
	private static final double WALK_SPEED = 1.2;
	private static final double DRIVE_FACTOR = 1.3;
	private static final double DRIVE_SPEED = 40 / 3.6;
	private static final double BUS_FACTOR = 1.3;
	private static final double BUS_SPEED = 20 / 3.6;
	private static final long BUS_WAIT = 300;
	private static final double BUS_CHANGE_DISTANCE = 5000;

	private Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		FromAndTo fromAndTo = query.fromAndTo;
		double straight = straightDistance(fromAndTo);
		BusRouteResult result = null;
		if (straight >= 0) {
			List<BusPath> paths = new ArrayList<BusPath>();
			if (straight > 0) {
				double distance = straight * BUS_FACTOR;
				int first = lineNumber(fromAndTo.from);
				List<BusStep> steps = new ArrayList<BusStep>();
				steps.add(new BusStep(new RouteBusLineItem(first + "路")));
				if (distance > BUS_CHANGE_DISTANCE) {
					int second = lineNumber(fromAndTo.to);
					if (second == first) {
						second = first % 99 + 1;
					}
					steps.add(new BusStep(new RouteBusLineItem(second + "路")));
				}
				long duration = Math.round(distance / BUS_SPEED) + BUS_WAIT * steps.size();
				paths.add(new BusPath((float) distance, duration, steps));
			}
			result = new BusRouteResult(paths);
		}
		final BusRouteResult finalResult = result;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBusRouteSearched(finalResult, finalResult == null ? 1 : 0);
			}
		});
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		double straight = straightDistance(query.fromAndTo);
		DriveRouteResult result = null;
		if (straight >= 0) {
			List<DrivePath> paths = new ArrayList<DrivePath>();
			if (straight > 0) {
				double distance = straight * DRIVE_FACTOR;
				paths.add(new DrivePath((float) distance, Math.round(distance / DRIVE_SPEED)));
			}
			result = new DriveRouteResult(paths);
		}
		final DriveRouteResult finalResult = result;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onDriveRouteSearched(finalResult, finalResult == null ? 1 : 0);
			}
		});
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		double straight = straightDistance(query.fromAndTo);
		WalkRouteResult result = null;
		if (straight >= 0) {
			List<WalkPath> paths = new ArrayList<WalkPath>();
			if (straight > 0) {
				double distance = straight * WALK_FACTOR;
				paths.add(new WalkPath((float) distance, Math.round(distance / WALK_SPEED)));
			}
			result = new WalkRouteResult(paths);
		}
		final WalkRouteResult finalResult = result;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onWalkRouteSearched(finalResult, finalResult == null ? 1 : 0);
			}
		});
	}

	/** The distance in metres between the two points on the earth's surface; -1 when a point is missing. */
	private static double straightDistance(FromAndTo fromAndTo) {
		LatLonPoint from = fromAndTo.from;
		LatLonPoint to = fromAndTo.to;
		if (from == null || to == null) {
			return -1;
		}
		float[] results = new float[1];
		Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), results);
		return results[0];
	}

	/** A line number from 1 to 99, the same for the same point (to about 100 m). */
	private static int lineNumber(LatLonPoint point) {
		long key = Math.round(point.getLatitude() * 1000) * 31 + Math.round(point.getLongitude() * 1000);
		return (int) (Math.abs(key) % 99) + 1;
	}

	public static class FromAndTo {
		private LatLonPoint from;
		private LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class BusRouteQuery {
		private FromAndTo fromAndTo;

		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class DriveRouteQuery {
		private FromAndTo fromAndTo;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class WalkRouteQuery {
		private FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int errorCode);

		void onDriveRouteSearched(DriveRouteResult result, int errorCode);

		void onWalkRouteSearched(WalkRouteResult result, int errorCode);
	}
}
