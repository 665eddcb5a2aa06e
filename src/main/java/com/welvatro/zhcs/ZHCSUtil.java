/*
 * Static helpers that convert dp and dimen values to pixels and format seconds and metres as
 * Chinese duration and distance text.
 */
package com.welvatro.zhcs;

import android.content.Context;

/**
 * 工具类
 * 
 */
public class ZHCSUtil {

	/**
	 * dp转像素
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel; for example,
		// 3dp at density 1.5 gives 4.5+0.5=5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 取dimen资源的像素值
	 */
	public static float dimen2px(Context context, int dimenId) {
		return context.getResources().getDimension(dimenId);
	}

	/**
	 * 秒数转为时长，如"1小时5分钟"、"12分钟"
	 */
	public static String transDuration(long seconds) {
		// Partial minutes round up: 3661 s gives (3661+59)/60=62 minutes, which is 1 hour and 2
		// minutes; 0 s gives "0分钟".
		long minutes = (seconds + 59) / 60;
		long hours = minutes / 60;
		minutes = minutes % 60;
		if (hours > 0) {
			if (minutes > 0) {
				return hours + "小时" + minutes + "分钟";
			}
			return hours + "小时";
		}
		return minutes + "分钟";
	}

	/**
	 * 米数转为距离，如"850米"、"1.2公里"
	 */
	public static String transDistance(float meters) {
		if (meters < 1000) {
			return (int) meters + "米";
		}
		// Rounds to one decimal place: 1234 m gives 1234/100=12.34, which rounds to 12 and then
		// 12/10.0=1.2.
		return Math.round(meters / 100) / 10.0 + "公里";
	}
}
