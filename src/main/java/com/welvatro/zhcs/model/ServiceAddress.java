/*
 * Parses one service-hall entry from JSON: name, district, address, two phone numbers, and
 * latitude and longitude, all kept as strings. Fields are read in declaration order. A null object
 * leaves them null. A JSONException is printed and stops the reads, so later fields stay null.
 */
package com.welvatro.zhcs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 办税服务厅地址
 * 
 */
public class ServiceAddress extends XtomObject {
	private String id;// id
	private String name;// 名称
	private String district_name;// 所在地区
	private String address;// 详细地址
	private String mobile1;// 电话1
	private String mobile2;// 电话2
	private String lat;// 纬度
	private String lng;// 经度

	public ServiceAddress(JSONObject item) throws DataParseException {
		super();
		if (item != null) {
			try {
				id = get(item, "id");
				name = get(item, "name");
				district_name = get(item, "district_name");
				address = get(item, "address");
				mobile1 = get(item, "mobile1");
				mobile2 = get(item, "mobile2");
				// Coordinates stay strings, so callers must parse lat and lng themselves and may
				// get null when a read failed.
				lat = get(item, "lat");
				lng = get(item, "lng");
				log_d(toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		return "ServiceAddress [id=" + id + ", name=" + name
				+ ", district_name=" + district_name + ", address=" + address
				+ ", mobile1=" + mobile1 + ", mobile2=" + mobile2 + ", lat="
				+ lat + ", lng=" + lng + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getAddress() {
		return address;
	}

	public String getMobile1() {
		return mobile1;
	}

	public String getMobile2() {
		return mobile2;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
