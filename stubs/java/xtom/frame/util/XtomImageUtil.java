// Stand-in for the xtom.frame library (not served by any registry): compresses a picture for
// upload. The picture is decoded (sub-sampled, then scaled) so it fits within maxWidth x
// maxHeight, re-encoded as JPEG at the given quality into saveDir, and the new file's path is
// returned.
package xtom.frame.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Sub-sampling doubles while either side is still at least twice its limit, and scaling then fits
 * both sides: a 4000x3000 picture with 800x800 limits is sampled by 4 to 1000x750, then scaled by
 * 0.8 to 800x600.
 */
public class XtomImageUtil {
	public static String compressPictureWithSaveDir(String path, int maxHeight, int maxWidth,
			int quality, String saveDir, Context context) throws IOException {
		byte[] data = readFile(path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			throw new IOException("cannot read picture " + path);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxWidth
				|| options.outHeight / (sample * 2) >= maxHeight)
			sample *= 2;
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null)
			throw new IOException("cannot decode picture " + path);
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(),
				(float) maxHeight / bitmap.getHeight()));
		if (scale < 1f) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
					Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		File dir = new File(saveDir);
		dir.mkdirs();
		File file = new File(dir, XtomBaseUtil.getFileName() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out))
				throw new IOException("cannot write picture " + file);
		} finally {
			out.close();
			bitmap.recycle();
		}
		return file.getPath();
	}

	private static byte[] readFile(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
