// Stand-in for the xtom.frame library (not served by any registry): writes a debug line to the
// Android log.
package xtom.frame.util;

import android.util.Log;

public class XtomLogger {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
