/*
 * Holds start-up settings from the server and writes them back as JSON. toJSON produces the same
 * keys the constructor reads, so a saved copy can be parsed again. Every field except sys_pagesize
 * is kept as the string read, and the page size is parsed to an int. A null object leaves the
 * strings null and the page size 0.
 */
package com.welvatro.zhcs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 系统初始化信息
 * 
 */
public class SysInitInfo extends XtomObject {
	private String sys_web_service;// 接口根地址（以"/"结尾）
	private int sys_pagesize;// 每页条数
	private String sys_service_phone;// 客服电话
	private String sys_service_email;// 客服邮箱
	private String android_last_version;// 最新版本号
	private String android_update_url;// 下载地址

	public SysInitInfo(JSONObject item) throws DataParseException {
		super();
		if (item != null) {
			try {
				sys_web_service = get(item, "sys_web_service");
				String pagesize = get(item, "sys_pagesize");
				// An empty or missing page size keeps the default 0. A non-numeric value throws
				// NumberFormatException, which the JSONException handler does not catch, so it
				// leaves the constructor.
				if (!isNull(pagesize)) {
					sys_pagesize = Integer.parseInt(pagesize);
				}
				sys_service_phone = get(item, "sys_service_phone");
				sys_service_email = get(item, "sys_service_email");
				android_last_version = get(item, "android_last_version");
				android_update_url = get(item, "android_update_url");
				log_d(toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 转为JSON，用于本地保存
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("sys_web_service", sys_web_service);
			// The size is written back as a string to match the input form: 10 becomes "10" and
			// parses back to 10. An unset size round-trips as "0" and then 0.
			json.put("sys_pagesize", String.valueOf(sys_pagesize));
			json.put("sys_service_phone", sys_service_phone);
			json.put("sys_service_email", sys_service_email);
			json.put("android_last_version", android_last_version);
			json.put("android_update_url", android_update_url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String toString() {
		return "SysInitInfo [sys_web_service=" + sys_web_service
				+ ", sys_pagesize=" + sys_pagesize + ", sys_service_phone="
				+ sys_service_phone + ", sys_service_email="
				+ sys_service_email + ", android_last_version="
				+ android_last_version + ", android_update_url="
				+ android_update_url + "]";
	}

	public String getSys_web_service() {
		return sys_web_service;
	}

	public int getSys_pagesize() {
		return sys_pagesize;
	}

	public String getSys_service_phone() {
		return sys_service_phone;
	}

	public String getSys_service_email() {
		return sys_service_email;
	}

	public String getAndroid_last_version() {
		return android_last_version;
	}

	public String getAndroid_update_url() {
		return android_update_url;
	}
}
