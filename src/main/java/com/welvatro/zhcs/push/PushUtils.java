/*
 * Keeps push state in one private preferences file: whether binding succeeded, the push user and
 * channel ids, and one unread flag per message type. Writers use commit, so a value is on disk
 * before the call returns and the next read sees it. Readers return false or null until the
 * matching setter has run.
 */
package com.welvatro.zhcs.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 推送相关的本地保存
 * 
 */
public class PushUtils {
	private static final String PREFS = "zhcs_push";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * 是否已绑定推送
	 */
	public static boolean hasBind(Context context) {
		return getPrefs(context).getBoolean("bind_flag", false);
	}

	public static void setBind(Context context, boolean flag) {
		getPrefs(context).edit().putBoolean("bind_flag", flag).commit();
	}

	/**
	 * 读取AndroidManifest.xml中application的meta-data值
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String value = null;
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// The result stays null when the package lookup fails, the application has no
			// meta-data, or the key is absent.
			if (ai.metaData != null) {
				value = ai.metaData.getString(metaKey);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 某类推送消息是否未读（true为未读）
	 */
	public static boolean getmsgreadflag(Context context, String type) {
		// The key is "msgreadflag_" plus the type, so type "2" reads "msgreadflag_2". False means
		// no unread message of that type.
		return getPrefs(context).getBoolean("msgreadflag_" + type, false);
	}

	public static void setmsgreadflag(Context context, String type, boolean flag) {
		getPrefs(context).edit().putBoolean("msgreadflag_" + type, flag)
				.commit();
	}

	public static String getUserId(Context context) {
		return getPrefs(context).getString("user_id", null);
	}

	public static void setUserId(Context context, String userId) {
		getPrefs(context).edit().putString("user_id", userId).commit();
	}

	public static String getChannelId(Context context) {
		return getPrefs(context).getString("channel_id", null);
	}

	public static void setChannelId(Context context, String channelId) {
		getPrefs(context).edit().putString("channel_id", channelId).commit();
	}
}
