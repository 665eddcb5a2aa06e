/*
 * Parses one video category together with the videos listed under it. The constructor reads
 * typeid, typename and sortrank. When list_info holds an array, it builds a Video from six keys of
 * each element and appends it to videos in array order. getVideos hands out the live list, so
 * changes made by a caller affect this object.
 */
package com.welvatro.zhcs.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 视频列表
 * 
 */
public class VideoList extends XtomObject {
	private String typeid;// 编号
	private String typename;// 名称
	private String sortrank;// 顺序

	/**
	 * Starts empty, so a category without list_info yields an empty list rather than null.
	 */
	private ArrayList<Video> videos = new ArrayList<>();

	public VideoList(JSONObject item) throws DataParseException {
		try {
			if (item != null) {
				typeid = get(item, "typeid");
				typename = get(item, "typename");
				sortrank = get(item, "sortrank");

				// list_info is skipped when it is absent, JSON null or a boolean; without the
				// Boolean check, a value such as false would make getJSONArray throw JSONException
				// and end parsing.
				if (item.has("list_info") && !item.isNull("list_info")
						&& !(item.get("list_info") instanceof Boolean)) {
					JSONArray vs = item.getJSONArray("list_info");
					for (int i = 0; i < vs.length(); i++) {
						JSONObject v = vs.getJSONObject(i);
						// The video id comes from the element's "id" key and is stored as vid.
						String vid = get(v, "id");
						String t = get(v, "typeid");
						String title = get(v, "title");
						String imgurl = get(v, "imgurl");
						String hit = get(v, "hit");
						String videourl = get(v, "videourl");
						videos.add(new Video(vid, t, title, imgurl, hit,
								videourl));
					}
				}
			}

		} catch (JSONException e) {
			// A JSONException, such as one from an element that is not an object, is printed, and
			// the videos parsed before it stay in the list.
			e.printStackTrace();
		}
	}

	/**
	 * Leaves out the videos list, so it shows only the category fields; unlike the other models,
	 * this constructor makes no log_d call.
	 */
	@Override
	public String toString() {
		return "VideoType [typeid=" + typeid + ", typename=" + typename
				+ ", sortrank=" + sortrank + "]";
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getName() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getSortrank() {
		return sortrank;
	}

	public void setSortrank(String sortrank) {
		this.sortrank = sortrank;
	}

	public ArrayList<Video> getVideos() {
		return videos;
	}

	/**
	 * Non-static inner class, so each instance holds a reference to its enclosing VideoList and
	 * can only be created through one.
	 */
	public class Video {
		String vid;
		String typeid;
		String title;
		String imgurl;
		String hit;
		String videourl;

		public Video(String vid, String typeid, String title, String imgurl,
				String hit, String videourl) {
			super();
			this.vid = vid;
			this.typeid = typeid;
			this.title = title;
			this.imgurl = imgurl;
			this.hit = hit;
			this.videourl = videourl;
		}

		@Override
		public String toString() {
			return "Video [vid=" + vid + ", typeid=" + typeid + ", title="
					+ title + ", imgurl=" + imgurl + ", hit=" + hit
					+ ", videourl=" + videourl + "]";
		}

		public String getVid() {
			return vid;
		}

		public String getTypeid() {
			return typeid;
		}

		public String getTitle() {
			return title;
		}

		public String getImgurl() {
			return imgurl;
		}

		public String getHit() {
			return hit;
		}

		public String getVideourl() {
			return videourl;
		}

	}

}
