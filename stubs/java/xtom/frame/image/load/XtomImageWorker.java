// Stand-in for the xtom.frame library (not served by any registry): loads XtomImageTasks.
// beforeload() runs on the main thread; the image is read off the main thread from a local file
// path, or for a web address from XtomImageCache's folder or else downloaded (and cached); it is
// decoded (scaled down towards the task's Size) and set on the main thread, or failed() is called.
// While XtomConfig.IMAGELOAD_ONLYWIFI is set and the active network is not Wi-Fi, nothing is
// downloaded (cached images are still shown). When several tasks target one ImageView (a reused
// list row), only the latest one sets its result.
package xtom.frame.image.load;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import xtom.frame.XtomConfig;
import xtom.frame.image.cache.XtomImageCache;

public class XtomImageWorker {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "XtomImageWorker");
					thread.setDaemon(true);
					return thread;
				}
			});
	// main thread only: the latest task for each ImageView
	private static final Map<ImageView, XtomImageTask> latest = new WeakHashMap<ImageView, XtomImageTask>();

	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	public XtomImageWorker(Context context) {
		this.context = context.getApplicationContext();
	}

	public void loadImage(final XtomImageTask task) {
		latest.put(task.imageView, task);
		task.beforeload();
		if (task.path == null) {
			task.failed();
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(task);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (latest.get(task.imageView) != task)
							return;
						latest.remove(task.imageView);
						if (bitmap == null)
							task.failed();
						else
							task.setBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap load(XtomImageTask task) {
		String path = task.path;
		try {
			if (!path.startsWith("http://") && !path.startsWith("https://"))
				return decode(readFile(new File(path)), task.size);
			File file = XtomImageCache.getInstance(context).getFile(path);
			if (file.exists())
				return decode(readFile(file), task.size);
			if (XtomConfig.IMAGELOAD_ONLYWIFI && !isWifi())
				return null;
			byte[] data = download(path);
			if (data == null)
				return null;
			File temp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
			FileOutputStream out = new FileOutputStream(temp);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			temp.renameTo(file);
			return decode(data, task.size);
		} catch (IOException e) {
			return null;
		}
	}

	private byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return read(in);
		} finally {
			in.close();
		}
	}

	private byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private byte[] download(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			try {
				return read(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private Bitmap decode(byte[] data, XtomImageTask.Size size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (size != null) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= size.width
					&& options.outHeight / (sample * 2) >= size.height)
				sample *= 2;
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private boolean isWifi() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
