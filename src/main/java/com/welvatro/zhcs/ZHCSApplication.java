/*
 * Application subclass that keeps a static reference to itself and caches the current User and
 * SysInitInfo in memory. The user is loaded lazily from UserDBHelper, and SysInitInfo from JSON
 * text in a private SharedPreferences file. Setters update the cache and write through to storage,
 * and a null clears the stored copy.
 */
package com.welvatro.zhcs;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Application;
import android.content.SharedPreferences;

import com.welvatro.zhcs.db.UserDBHelper;
import com.welvatro.zhcs.model.SysInitInfo;
import com.welvatro.zhcs.model.User;

import xtom.frame.XtomConfig;
import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 应用程序：保存当前用户和系统初始化信息
 * 
 */
public class ZHCSApplication extends Application {
	private static final String PREFS = "zhcs_app";
	private static final String KEY_SYSINITINFO = "sysinitinfo";

	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static ZHCSApplication application;
	private User user;
	private SysInitInfo sysInitInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// 设置中保存的“仅Wi-Fi下加载图片”在启动时生效
		XtomConfig.IMAGELOAD_ONLYWIFI = "true".equals(XtomSharedPreferencesUtil
				.get(this, "imageload_onlywifi"));
	}

	public static ZHCSApplication getInstance() {
		return application;
	}

	/**
	 * 当前用户，内存中没有时取数据库中保存的
	 */
	public User getUser() {
		// If no user is stored and select yields null, the cache stays null and the database is
		// queried again on the next call.
		if (user == null) {
			UserDBHelper helper = new UserDBHelper(this);
			user = helper.select();
		}
		return user;
	}

	/**
	 * 保存当前用户（null为清除）
	 */
	public void setUser(User user) {
		this.user = user;
		UserDBHelper helper = new UserDBHelper(this);
		if (user == null) {
			helper.clear();
		} else {
			helper.insertOrUpdate(user);
		}
	}

	/**
	 * 系统初始化信息，内存中没有时取本地保存的
	 */
	public SysInitInfo getSysInitInfo() {
		if (sysInitInfo == null) {
			SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
			String json = sp.getString(KEY_SYSINITINFO, null);
			if (json != null) {
				try {
					// A parse failure is printed and leaves the field null, so the stored text is
					// parsed again on the next call.
					sysInitInfo = new SysInitInfo(new JSONObject(json));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (DataParseException e) {
					e.printStackTrace();
				}
			}
		}
		return sysInitInfo;
	}

	public void setSysInitInfo(SysInitInfo sysInitInfo) {
		this.sysInitInfo = sysInitInfo;
		SharedPreferences.Editor editor = getSharedPreferences(PREFS,
				MODE_PRIVATE).edit();
		if (sysInitInfo == null) {
			editor.remove(KEY_SYSINITINFO);
		} else {
			// The stored form is toJSON's output, which SysInitInfo's JSON constructor must be
			// able to read back.
			editor.putString(KEY_SYSINITINFO, sysInitInfo.toJSON().toString());
		}
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}
}
