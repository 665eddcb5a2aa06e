/*
 * Handles callbacks from the Baidu push service. A successful bind stores the push user and
 * channel ids through PushUtils and broadcasts a connect intent. Each message marks its type as
 * unread and broadcasts a message intent. Both broadcasts are limited to this app's package.
 */
package com.welvatro.zhcs.push;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;

/**
 * 推送消息接收器：保存绑定信息、标记未读消息，并通知界面
 * 
 */
public class PushMessageReceiver extends
		com.baidu.android.pushservice.PushMessageReceiver {

	/**
	 * 绑定结果，errorCode为0表示绑定成功
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		if (errorCode == 0) {
			PushUtils.setUserId(context, userId);
			PushUtils.setChannelId(context, channelId);
			PushUtils.setBind(context, true);
			Intent intent = new Intent("com.welvatro.zhcs.push.connect");
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 收到消息，按类型（"1"-"3"）标记未读
	 */
	@Override
	public void onMessage(Context context, String message, String customContent) {
		// customContent wins, and message is tried only when customContent is null, not JSON, or
		// has no type key. An empty type in customContent does not fall back and is dropped by the
		// check below.
		String type = getType(customContent);
		if (type == null) {
			type = getType(message);
		}
		if (type == null || type.length() == 0) {
			return;
		}
		PushUtils.setmsgreadflag(context, type, true);
		Intent intent = new Intent("com.welvatro.zhcs.push.msg");
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	private String getType(String json) {
		if (json == null) {
			return null;
		}
		try {
			return new JSONObject(json).optString("type", null);
		} catch (JSONException e) {
			return null;
		}
	}
}
