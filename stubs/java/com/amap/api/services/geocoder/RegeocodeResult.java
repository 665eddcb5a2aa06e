/*
 * Stand-in for the AMap search SDK (not served by any registry): the answer to a RegeocodeQuery;
 * its address is null when the Geocoder knows none for the point.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
	private RegeocodeAddress regeocodeAddress;

	public RegeocodeResult(RegeocodeAddress regeocodeAddress) {
		this.regeocodeAddress = regeocodeAddress;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return regeocodeAddress;
	}
}
