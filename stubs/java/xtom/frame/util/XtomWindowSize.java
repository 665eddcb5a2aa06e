// Stand-in for the xtom.frame library (not served by any registry): the screen width in pixels.
package xtom.frame.util;

import android.content.Context;

public class XtomWindowSize {
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
