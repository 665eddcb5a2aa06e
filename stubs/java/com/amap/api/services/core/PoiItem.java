/*
 * Stand-in for the AMap search SDK (not served by any registry): a place found by PoiSearch, with
 * its name (title), address (snippet), point and city. Android has no city code; the city is
 * named by the Geocoder's locality, as in AMapLocation.
 */
package com.amap.api.services.core;

public class PoiItem {
	private LatLonPoint latLonPoint;
	private String title;
	private String snippet;
	private String cityCode;

	public PoiItem(LatLonPoint latLonPoint, String title, String snippet, String cityCode) {
		this.latLonPoint = latLonPoint;
		this.title = title;
		this.snippet = snippet;
		this.cityCode = cityCode;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getCityCode() {
		return cityCode;
	}
}
