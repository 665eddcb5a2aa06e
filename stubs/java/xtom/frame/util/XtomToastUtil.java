// Stand-in for the xtom.frame library (not served by any registry): shows a short toast.
package xtom.frame.util;

import android.content.Context;
import android.widget.Toast;

public class XtomToastUtil {
	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
