/*
 * Stand-in for the AMap location SDK (not served by any registry): a platform location fix with
 * the city it lies in. Android has no city code; the city is named by the Geocoder's locality
 * (e.g. "杭州市"), or "" when the Geocoder finds none.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String cityCode;

	public AMapLocation(Location location, String cityCode) {
		super(location);
		this.cityCode = cityCode;
	}

	public String getCityCode() {
		return cityCode;
	}
}
