/*
 * Carries booking-window data for a service: today's and tomorrow's dates, the current time, a
 * display switch, the configured time slots and the number of bookings left. The single
 * constructor copies each JSON key into a String field and logs the object, so every instance is
 * built from a JSON object, which may be null.
 */
package com.welvatro.zhcs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 预约办结实体类
 *
 */
public class CallInfo extends XtomObject {
	private String today_date;//今天时间
	private String tomorrow_date;//明天时间
	private String now_time;//当前时间
	private String showtype;//时间段切换标志
	private String explode_time;//配置前服务时间段
	/**
	 * Kept as text, so a caller needing a number must parse it and handle null.
	 */
	private String surplus_count;//剩余的可预约数量
	private String yyflag;//显示内容
	
	/**
	 * A null item leaves all seven fields null. A JSONException from any get call stops the
	 * copying at that key, leaving the later fields null; it is printed and the object is still
	 * returned.
	 */
	public CallInfo(JSONObject item) throws DataParseException {
		super();
		if(item!=null){
			try {
				today_date=get(item,"today_date");
				tomorrow_date=get(item,"tomorrow_date");
				now_time=get(item,"now_time");
				showtype=get(item,"showtype");
				explode_time=get(item,"explode_time");
				surplus_count=get(item,"surplus_count");
				yyflag=get(item,"yyflag");
				log_d(toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Used by the constructor's debug log.
	 */
	@Override
	public String toString() {
		return "CallInfo [today_date=" + today_date + ", tomorrow_date="
				+ tomorrow_date + ", now_time=" + now_time + ", showtype="
				+ showtype + ", explode_time=" + explode_time
				+ ", surplus_count=" + surplus_count + ", yyflag=" + yyflag
				+ "]";
	}

	public String getToday_date() {
		return today_date;
	}

	public void setToday_date(String today_date) {
		this.today_date = today_date;
	}

	public String getTomorrow_date() {
		return tomorrow_date;
	}

	public void setTomorrow_date(String tomorrow_date) {
		this.tomorrow_date = tomorrow_date;
	}

	public String getNow_time() {
		return now_time;
	}

	public void setNow_time(String now_time) {
		this.now_time = now_time;
	}

	public String getShowtype() {
		return showtype;
	}

	public void setShowtype(String showtype) {
		this.showtype = showtype;
	}

	public String getExplode_time() {
		return explode_time;
	}

	public void setExplode_time(String explode_time) {
		this.explode_time = explode_time;
	}

	public String getSurplus_count() {
		return surplus_count;
	}

	public void setSurplus_count(String surplus_count) {
		this.surplus_count = surplus_count;
	}

	public String getYyflag() {
		return yyflag;
	}

	public void setYyflag(String yyflag) {
		this.yyflag = yyflag;
	}

}
