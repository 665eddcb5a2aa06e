/*
 * Stand-in for the Baidu cloud push SDK (com.baidu.android.pushservice, not served by any registry):
 * startWork binds this install locally. It derives a user id and a channel id from the api key, the
 * package name and a per-install seed, keeps them in its own SharedPreferences, and delivers the bind
 * result to the app's manifest receiver that extends PushMessageReceiver.
 */
package com.baidu.android.pushservice;

import java.util.List;
import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

public class PushManager {
	private static final String PREFS = "baidu_pushservice";

	/**
	 * loginType is never read, whereas Baidu's SDK reads it to learn what kind of key it was
	 * given.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		Context app = context.getApplicationContext();
		String pkg = app.getPackageName();
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
		intent.putExtra(PushConstants.EXTRA_REQUEST_ID,
				Long.toString(System.currentTimeMillis()));
		if (apiKey == null || apiKey.length() == 0) {
			// no api key: the bind fails
			intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 30602);
		} else {
			SharedPreferences sp = app.getSharedPreferences(PREFS,
					Context.MODE_PRIVATE);
			String seed = sp.getString("seed", null);
			if (seed == null) {
				seed = UUID.randomUUID().toString();
				sp.edit().putString("seed", seed).commit();
			}
			String userId = sp.getString("user_id_" + apiKey, null);
			String channelId = sp.getString("channel_id_" + apiKey, null);
			// Baidu's service issues the user and channel ids from its servers, but here they are
			// hashed locally, so one install and key keep the same ids and no network is used.
			if (userId == null || channelId == null) {
				userId = digits(apiKey + "|" + pkg + "|" + seed + "|user", 18);
				channelId = digits(apiKey + "|" + pkg + "|" + seed + "|channel", 19);
				sp.edit().putString("user_id_" + apiKey, userId)
						.putString("channel_id_" + apiKey, channelId).commit();
			}
			intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
			intent.putExtra(PushConstants.EXTRA_APP_ID,
					digits(apiKey + "|app", 8));
			intent.putExtra(PushConstants.EXTRA_USER_ID, userId);
			intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, channelId);
		}
		deliver(app, intent);
	}

	/** Sends the intent to the app's receivers that extend PushMessageReceiver. */
	private static void deliver(Context context, Intent intent) {
		String pkg = context.getPackageName();
		Intent query = new Intent(PushConstants.ACTION_RECEIVE);
		query.setPackage(pkg);
		List<ResolveInfo> receivers = context.getPackageManager()
				.queryBroadcastReceivers(query, 0);
		for (ResolveInfo info : receivers) {
			String name = info.activityInfo.name;
			try {
				Class<?> c = Class.forName(name, false, context.getClassLoader());
				if (PushMessageReceiver.class.isAssignableFrom(c)) {
					Intent it = new Intent(intent);
					it.setClassName(pkg, name);
					context.sendBroadcast(it);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/** A decimal id of the given length derived from the text. */
	private static String digits(String text, int length) {
		UUID uuid = UUID.nameUUIDFromBytes(text.getBytes());
		String d = String.format("%019d%019d",
				uuid.getMostSignificantBits() & Long.MAX_VALUE,
				uuid.getLeastSignificantBits() & Long.MAX_VALUE);
		return d.substring(0, length);
	}
}
