/*
 * Stand-in for the Baidu cloud push SDK (com.baidu.android.pushservice, not served by any registry):
 * the receiver base class an app extends. It turns the push broadcast (action
 * PushConstants.ACTION_RECEIVE) into onBind / onMessage calls.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		String method = intent.getStringExtra(PushConstants.EXTRA_METHOD);
		// Only bind and message broadcasts reach a callback, while Baidu's receiver also has
		// callbacks for unbinding, tags and notifications, which this stub lacks.
		if (PushConstants.METHOD_BIND.equals(method)) {
			onBind(context,
					intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, 0),
					intent.getStringExtra(PushConstants.EXTRA_APP_ID),
					intent.getStringExtra(PushConstants.EXTRA_USER_ID),
					intent.getStringExtra(PushConstants.EXTRA_CHANNEL_ID),
					intent.getStringExtra(PushConstants.EXTRA_REQUEST_ID));
		} else if (PushConstants.METHOD_MESSAGE.equals(method)) {
			onMessage(context,
					intent.getStringExtra(PushConstants.EXTRA_MESSAGE),
					intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT));
		}
	}

	/** The result of PushManager.startWork; errorCode 0 means bound. */
	public abstract void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId);

	/** A pass-through message with its custom content (JSON text, may be null). */
	public abstract void onMessage(Context context, String message,
			String customContent);
}
