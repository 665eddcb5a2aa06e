// Stand-in for the xtom.frame library (not served by any registry): the app's folder for temporary
// files (photos to crop, compressed pictures), created on demand; the path ends with a separator.
package xtom.frame.util;

import java.io.File;

import android.content.Context;

public class XtomFileUtil {
	public static String getTempFileDir(Context context) {
		File base = context.getExternalCacheDir();
		if (base == null)
			base = context.getCacheDir();
		File dir = new File(base, "temp");
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}
}
