// Stand-in for the xtom.frame library (not served by any registry): saves and reads String
// values in one SharedPreferences file; get() returns null for a key never saved.
package xtom.frame.util;

import android.content.Context;

public class XtomSharedPreferencesUtil {
	private static final String NAME = "xtom_preferences";

	public static void save(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String get(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
	}
}
