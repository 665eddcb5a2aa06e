/*
 * Static helpers that read the installed versionName and compare dotted version strings. They also
 * keep the "thirdsave" flag through XtomSharedPreferencesUtil, stored as the text "true" or
 * "false".
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 框架工具
 */
public class HemaUtil {

	/** 显示给用户的版本号 */
	public static String getAppVersionForTest(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// An empty string here makes isNeedUpDate treat the current version as all zeros.
			return "";
		}
	}

	/** 与服务器版本比较用的版本号 */
	public static String getAppVersionForSever(Context context) {
		return getAppVersionForTest(context);
	}

	/** 服务器版本是否高于当前版本（按点分隔逐段比较数字） */
	public static boolean isNeedUpDate(String current, String server) {
		String[] c = current.split("\\.");
		String[] s = server.split("\\.");
		// Segments compare as numbers, not text. For current "1.2" and server "1.10", segment 0 is
		// 1 against 1, and segment 1 is 2 against 10, so the result is true. A missing segment
		// counts as 0, so "1.2" against "1.2.0" is false.
		for (int i = 0; i < Math.max(c.length, s.length); i++) {
			int cv = number(c, i);
			int sv = number(s, i);
			if (sv != cv)
				return sv > cv;
		}
		return false;
	}

	private static int number(String[] parts, int i) {
		// Non-digits are removed first, so "2b" reads as 2 and "beta" as 0. A segment with more
		// digits than fit in an int makes parseInt throw NumberFormatException.
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	public static boolean isThirdSave(Context context) {
		// Only the exact text "true" reads as true; any other stored value or null reads as false.
		return "true".equals(XtomSharedPreferencesUtil.get(context, "thirdsave"));
	}

	public static void setThirdSave(Context context, boolean thirdSave) {
		XtomSharedPreferencesUtil.save(context, "thirdsave",
				String.valueOf(thirdSave));
	}
}
