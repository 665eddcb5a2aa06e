/*
 * Summary of a video series: id, title, cover image and abstract, read from JSON and logged on
 * construction, with a getter and setter for each.
 */
package com.welvatro.zhcs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 视频系列节目
 * 
 */
public class VideoCollection extends XtomObject {
	private String vid;//编号
	private String title;//标题
	private String imgurl;//图片
	/**
	 * The underscore is needed because abstract is a Java keyword; the JSON key itself is
	 * "abstract".
	 */
	private String _abstract;//简介

	public VideoCollection(JSONObject item) throws DataParseException {
		super();
		if (item != null) {
			try {
				// The id comes from the "id" key even though the field is named vid.
				vid = get(item, "id");
				title = get(item, "title");
				imgurl = get(item, "imgurl");
				_abstract = get(item, "abstract");
				log_d(toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		return "VideoCollection [vid=" + vid + ", title=" + title + ", imgurl="
				+ imgurl + ", _abstract=" + _abstract + "]";
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getAbstract() {
		return _abstract;
	}

	/**
	 * The setter keeps the underscore in its name, while the matching getter is named getAbstract.
	 */
	public void set_abstract(String _abstract) {
		this._abstract = _abstract;
	}

}
