/*
 * Stand-in for the AMap search SDK (not served by any registry): an address from
 * android.location.Address. Province, city and district are the admin area, locality and
 * sub-locality; the formatted address is the first address line, or else those parts followed
 * by street and number, as AMap writes it (e.g. "浙江省杭州市西湖区文三路90号").
 */
package com.amap.api.services.geocoder;

import android.location.Address;

public class RegeocodeAddress {
	private String formatAddress;
	private String province;
	private String city;
	private String district;

	public RegeocodeAddress(Address address) {
		province = address.getAdminArea();
		city = address.getLocality();
		district = address.getSubLocality();
		if (address.getMaxAddressLineIndex() >= 0) {
			formatAddress = address.getAddressLine(0);
		} else {
			StringBuilder builder = new StringBuilder();
			for (String part : new String[] { province, city, district, address.getThoroughfare(), address.getSubThoroughfare() }) {
				if (part != null) {
					builder.append(part);
				}
			}
			formatAddress = builder.length() > 0 ? builder.toString() : null;
		}
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
