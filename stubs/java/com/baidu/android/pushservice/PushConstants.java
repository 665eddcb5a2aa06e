/*
 * Stand-in for the Baidu cloud push SDK (com.baidu.android.pushservice, not served by any registry):
 * the names of the broadcast that carries push events from PushManager to the app's receiver.
 */
package com.baidu.android.pushservice;

public class PushConstants {
	/** The action the app's push receiver listens for (its manifest intent-filter). */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	/** Which callback the broadcast is for: METHOD_BIND or METHOD_MESSAGE. */
	public static final String EXTRA_METHOD = "method";
	public static final String METHOD_BIND = "method_bind";
	public static final String METHOD_MESSAGE = "method_message";

	public static final String EXTRA_ERROR_CODE = "error_msg";
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_REQUEST_ID = "request_id";
	public static final String EXTRA_MESSAGE = "message_string";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
}
