/*
 * One selectable service date from the server, holding an id, the date, the server's current date
 * and display content, all as text. Fields are filled once by the JSON constructor and logged, and
 * afterwards are reached through getters and setters.
 */
package com.welvatro.zhcs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 服务日期
 * 
 */
public class ServiceDay extends XtomObject {
	private String id;// 编号
	private String date;// 日期
	/**
	 * Arrives with each entry alongside date; both are plain strings, so any comparison between
	 * them must parse them first.
	 */
	private String now_date;// 当前日期
	private String content;// 内容

	/**
	 * With a null item every field stays null; a JSONException after some keys leaves those set
	 * and the rest null, and is printed rather than rethrown.
	 */
	public ServiceDay(JSONObject item) throws DataParseException {
		super();
		if (item != null) {
			try {
				id = get(item, "id");
				date = get(item, "date");
				now_date = get(item, "now_date");
				content = get(item, "content");
				log_d(toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		return "ServiceDay [id=" + id + ", date=" + date + ", now_date="
				+ now_date + ", content=" + content + "]";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getNow_date() {
		return now_date;
	}

	public void setNow_date(String now_date) {
		this.now_date = now_date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
