/*
 * Holds one friendly-link entry read from JSON: an id, a type name, a title and a URL. Values are
 * set only by the constructor and exposed through read-only getters.
 */
package com.welvatro.zhcs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 友情链接类
 * 
 */
public class Link extends XtomObject {
	private String lid;// 链接编号
	private String typename;// 链接类型名称
	private String title;// 链接名称
	private String linkurl;// 链接地址

	public Link(JSONObject item) throws DataParseException {
		super();
		if (item != null) {
			try {
				lid = get(item, "lid");
				typename = get(item, "typename");
				title = get(item, "title");
				linkurl = get(item, "linkurl");
				log_d(toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		return "Link [lid=" + lid + ", typename=" + typename + ", title="
				+ title + ", linkurl=" + linkurl + "]";
	}

	/**
	 * Returns lid; the JSON key is "lid" but this accessor is named getId.
	 */
	public String getId() {
		return lid;
	}

	public String getTypeName() {
		return typename;
	}

	public String getTitle() {
		return title;
	}

	public String getLinkurl() {
		return linkurl;
	}
}
