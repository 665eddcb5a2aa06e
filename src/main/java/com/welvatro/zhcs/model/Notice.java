/*
 * Reads a notice's id, name and regdate from a JSON object, in that order. A null object leaves
 * all three null. A JSONException is printed and stops the reads, so later fields stay null and
 * the log line is skipped.
 */
package com.welvatro.zhcs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 通知
 * 
 */
public class Notice extends XtomObject {
	private String id;// id
	private String name;// 标题
	private String regdate;// 发布时间

	public Notice(JSONObject item) throws DataParseException {
		super();
		if (item != null) {
			try {
				id = get(item, "id");
				name = get(item, "name");
				regdate = get(item, "regdate");
				log_d(toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		return "Notice [id=" + id + ", name=" + name + ", regdate=" + regdate
				+ "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRegdate() {
		return regdate;
	}
}
