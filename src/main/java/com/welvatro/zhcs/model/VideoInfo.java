/*
 * Full details of a single video, including its playback URL, content text, hit and like counts
 * and its registration time, parsed from JSON and logged once. This class has only getters, so its
 * values change only by building a new instance from another JSON object.
 */
package com.welvatro.zhcs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 视频明细
 * 
 */
public class VideoInfo extends XtomObject {
	private String vid;// 编号
	private String title;// 标题
	private String videourl;// 视频路径
	private String content;// 内容
	/**
	 * Kept as text, so callers must parse it before doing arithmetic and must handle null.
	 */
	private String hit;// 点击率
	private String favorite;//点赞
	private String regdate;// 登记时间

	public VideoInfo(JSONObject item) throws DataParseException {
		super();
		if (item != null) {
			try {
				// Read from the "vid" key, whereas the series summary reads its id from "id".
				vid = get(item, "vid");
				title = get(item, "title");
				videourl = get(item, "videourl");
				content = get(item, "content");
				hit = get(item, "hit");
				favorite = get(item, "favorite");
				regdate = get(item, "regdate");
				log_d(toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		return "VideoInfo [vid=" + vid + ", title=" + title + ", videourl="
				+ videourl + ", content=" + content + ", hit=" + hit
				+ ", favorite=" + favorite + ", regdate=" + regdate + "]";
	}

	public String getVid() {
		return vid;
	}

	public String getTitle() {
		return title;
	}

	public String getVideourl() {
		return videourl;
	}

	public String getContent() {
		return content;
	}

	public String getHit() {
		return hit;
	}

	public String getFavorite() {
		return favorite;
	}

	public String getRegdate() {
		return regdate;
	}

}
