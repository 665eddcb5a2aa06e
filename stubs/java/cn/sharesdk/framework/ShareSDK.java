/*
 * Stand-in for the ShareSDK share service (cn.sharesdk.framework, not served by any registry):
 * initSDK has nothing to set up; the app shares through its own ShareDialog.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
