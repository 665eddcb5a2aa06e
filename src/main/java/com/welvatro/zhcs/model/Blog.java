/*
 * Wraps one list entry read from a JSON object, taking id, name, regdate, nickname, imgurl and
 * mobile through XtomObject's get and exposing them read-only. A null object leaves every field
 * null. A JSONException is printed and stops the reads, so fields after the failing key stay null.
 */
package com.welvatro.zhcs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 通用信息条目（文章、队列、电话、类型等）
 * 
 */
public class Blog extends XtomObject {
	private String id;// id
	private String name;// 名称
	private String regdate;// 发布时间
	private String nickname;// 发布人
	private String imgurl;// 图片
	private String mobile;// 电话

	public Blog(JSONObject item) throws DataParseException {
		super();
		if (item != null) {
			try {
				id = get(item, "id");
				name = get(item, "name");
				regdate = get(item, "regdate");
				nickname = get(item, "nickname");
				imgurl = get(item, "imgurl");
				mobile = get(item, "mobile");
				// This is logged only when all six reads succeed.
				log_d(toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		return "Blog [id=" + id + ", name=" + name + ", regdate=" + regdate
				+ ", nickname=" + nickname + ", imgurl=" + imgurl
				+ ", mobile=" + mobile + "]";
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

	public String getNickname() {
		return nickname;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getMobile() {
		return mobile;
	}
}
