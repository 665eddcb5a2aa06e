/*
 * Snapshot of a service queue read from JSON: the total count, the pending count and the number
 * now being served, all kept as text. The constructor copies the three keys and logs the result,
 * and setters let callers overwrite values later.
 */
package com.welvatro.zhcs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 排队情况类型
 * 
 */
public class Queue extends XtomObject {
	private String totalCount;//总人数
	private String untreatedCount;//待办数量
	private String nowNumber;//当前号码

	/**
	 * A null item leaves all three values null; a JSONException stops parsing at the failing key
	 * and is only printed.
	 */
	public Queue(JSONObject item) throws DataParseException {
		super();
		if (item != null) {
			try {
				totalCount = get(item, "totalCount");
				untreatedCount = get(item, "untreatedCount");
				nowNumber = get(item, "nowNumber");
				log_d(toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getUntreatedCount() {
		return untreatedCount;
	}

	public void setUntreatedCount(String untreatedCount) {
		this.untreatedCount = untreatedCount;
	}

	public String getNowNumber() {
		return nowNumber;
	}

	public void setNowNumber(String nowNumber) {
		this.nowNumber = nowNumber;
	}

	@Override
	public String toString() {
		return "Queue [totalCount=" + totalCount + ", untreatedCount="
				+ untreatedCount + ", nowNumber=" + nowNumber + "]";
	}

}
