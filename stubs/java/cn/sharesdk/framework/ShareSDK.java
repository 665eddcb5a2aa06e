/*
 * Stand-in for the ShareSDK share service (cn.sharesdk.framework, not served by any registry):
 * initSDK only records that the SDK was initialised; the app shares through its own ShareDialog.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static boolean initialized;

	public static void initSDK(Context context) {
		initialized = true;
	}
}
