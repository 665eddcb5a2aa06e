// Stand-in for the xtom.frame library (not served by any registry): rewrites a
// "yyyy-MM-dd HH:mm:ss" time in another format; a time that does not parse is returned as given.
package xtom.frame.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XtomTimeUtil {
	public static String TransTime(String time, String format) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
			return new SimpleDateFormat(format, Locale.getDefault()).format(date);
		} catch (ParseException e) {
			return time;
		}
	}
}
