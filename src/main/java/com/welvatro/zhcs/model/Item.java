/*
 * Reads a sub-category's id and name from a JSON object. A null object leaves both null, and a
 * JSONException is printed, leaving any unread field null.
 */
package com.welvatro.zhcs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 法规分类下的子类目
 * 
 */
public class Item extends XtomObject {
	private String id;// 类目id
	private String name;// 类目名称

	public Item(JSONObject item) throws DataParseException {
		super();
		if (item != null) {
			try {
				id = get(item, "id");
				name = get(item, "name");
				log_d(toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		return "Item [id=" + id + ", name=" + name + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
