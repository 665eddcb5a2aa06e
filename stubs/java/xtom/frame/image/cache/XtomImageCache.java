// Stand-in for the xtom.frame library (not served by any registry): the folder where
// XtomImageWorker keeps downloaded images (one file per address, named by the address's MD5),
// and deleteCache() to empty it.
package xtom.frame.image.cache;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import android.content.Context;

public class XtomImageCache {
	private static XtomImageCache instance;
	private Context context;

	private XtomImageCache(Context context) {
		this.context = context;
	}

	public static synchronized XtomImageCache getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app)
			instance = new XtomImageCache(app);
		return instance;
	}

	private File getFolder() {
		File folder = new File(context.getCacheDir(), "images");
		folder.mkdirs();
		return folder;
	}

	/**
	 * The cache file for an image address (it may not exist yet).
	 */
	public File getFile(String url) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
			return new File(getFolder(), String.format("%032x", new BigInteger(1, md5)));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public void deleteCache() {
		File[] files = getFolder().listFiles();
		if (files != null) {
			for (File file : files)
				file.delete();
		}
	}
}
