/*
 * Carries the logged-in user's profile and login token. It is built from a server JSON object and
 * turned back into JSON by toJSON for UserDBHelper's single saved row. The constructor and toJSON
 * use the same nine keys, so saving then loading gives the same values. pushflag is the only field
 * with a setter, so a new push setting is stored by changing it and saving again.
 */
package com.welvatro.zhcs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 用户信息
 * 
 */
public class User extends XtomObject {
	private String id;// 用户id
	private String token;// 登录令牌
	private String avatar;// 头像
	private String nickname;// 昵称
	private String sex;// 性别
	private String district_name;// 所在地区
	private String mobile;// 手机号
	private String unique_number;// 纳税人识别号
	private String pushflag;// 推送开关 1-开启

	public User(JSONObject item) throws DataParseException {
		super();
		// A null object leaves every field null. A JSONException is printed and stops the reads,
		// so later fields stay null.
		if (item != null) {
			try {
				id = get(item, "id");
				token = get(item, "token");
				avatar = get(item, "avatar");
				nickname = get(item, "nickname");
				sex = get(item, "sex");
				district_name = get(item, "district_name");
				mobile = get(item, "mobile");
				unique_number = get(item, "unique_number");
				pushflag = get(item, "pushflag");
				log_d(toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 转为JSON，用于本地保存
	 */
	public JSONObject toJSON() {
		// A null field is not written, because put with a null value removes the key in
		// JSONObject. Such a field is simply absent from the stored text.
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("token", token);
			json.put("avatar", avatar);
			json.put("nickname", nickname);
			json.put("sex", sex);
			json.put("district_name", district_name);
			json.put("mobile", mobile);
			json.put("unique_number", unique_number);
			json.put("pushflag", pushflag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String toString() {
		return "User [id=" + id + ", token=" + token + ", avatar=" + avatar
				+ ", nickname=" + nickname + ", sex=" + sex
				+ ", district_name=" + district_name + ", mobile=" + mobile
				+ ", unique_number=" + unique_number + ", pushflag="
				+ pushflag + "]";
	}

	public String getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getUnique_number() {
		return unique_number;
	}

	public String getPushflag() {
		return pushflag;
	}

	public void setPushflag(String pushflag) {
		this.pushflag = pushflag;
	}
}
