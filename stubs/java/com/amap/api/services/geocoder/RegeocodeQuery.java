/*
 * Stand-in for the AMap search SDK (not served by any registry): a reverse-geocode query for a
 * point. android.location.Geocoder takes no search radius and the points come from the platform's
 * own locations, so the radius and coordinate type are not used.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
	private LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
