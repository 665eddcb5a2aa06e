// Stand-in for the xtom.frame library (not served by any registry): a new file name from the
// current time in milliseconds (never the same twice in one run), and the empty-text test.
package xtom.frame.util;

public class XtomBaseUtil {
	private static long lastName;

	public static synchronized String getFileName() {
		long name = System.currentTimeMillis();
		if (name <= lastName)
			name = lastName + 1;
		lastName = name;
		return String.valueOf(name);
	}

	public static boolean isNull(String str) {
		return str == null || "".equals(str.trim());
	}
}
