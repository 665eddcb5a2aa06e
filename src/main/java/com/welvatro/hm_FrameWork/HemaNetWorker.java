/*
 * Runs each request on a new background thread: it POSTs the task's parameters, url-encoded or
 * multipart when files are present, then parses the reply text as JSON through the subclass's
 * parseResult. The outcome is posted to the main thread, where the listener first gets
 * onPostExecute and then one of the outcome callbacks. The main-thread step chooses among a
 * transport or parse failure, server success, and server failure; error_code 102 is offered to
 * onAutoLoginFailed first. setOnTaskExecuteListener must be called before any task runs.
 */
package com.welvatro.hm_FrameWork;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.welvatro.HemaConfig;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.exception.DataParseException;

/**
 * 网络请求：后台线程POST表单（有文件时用multipart），主线程回调监听
 */
public abstract class HemaNetWorker {
	/** 失败类型：网络错误 */
	public static final int FAILED_HTTP = 1;
	/** 失败类型：数据解析错误 */
	public static final int FAILED_DATAPARSE = 2;

	private static final String TAG = "HemaNetWorker";
	/**
	 * Used as both the connect and the read timeout, in milliseconds, so a call can wait up to 15
	 * s to connect and up to 15 s between reads.
	 */
	private static final int TIMEOUT = 15000;

	protected Context mContext;
	private OnTaskExecuteListener listener;
	/**
	 * Bound to the main looper, so back() delivers results on the UI thread whichever thread ran
	 * the request.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public HemaNetWorker(Context context) {
		mContext = context;
	}

	public void setOnTaskExecuteListener(OnTaskExecuteListener listener) {
		this.listener = listener;
	}

	/** 把应答解析为对应的结果类 */
	protected abstract HemaBaseResult parseResult(HemaNetTask task,
			JSONObject json) throws DataParseException;

	/**
	 * A task without files always takes the url-encoded path.
	 */
	protected void execute(HemaHttpInfomation information,
			HashMap<String, String> params) {
		executeTask(new HemaNetTask(information, params, null));
	}

	protected void execute(HemaHttpInfomation information,
			HashMap<String, String> params, HashMap<String, String> files) {
		executeTask(new HemaNetTask(information, params, files));
	}

	/**
	 * params must be non-null: a null map fails inside post and is reported as FAILED_HTTP.
	 */
	public void executeTask(final HemaNetTask task) {
		// This runs synchronously on the caller's thread, before the background thread starts.
		listener.onPreExecute(this, task);
		new Thread() {
			@Override
			public void run() {
				String body;
				try {
					// Any exception here, such as a timeout, an HTTP error status or a null params
					// map, is reported as FAILED_HTTP.
					body = post(task);
				} catch (Exception e) {
					Log.w(TAG, task + " " + e);
					back(task, null, FAILED_HTTP);
					return;
				}
				try {
					// A body that is not a JSON object, or a DataParseException from parseResult,
					// becomes FAILED_DATAPARSE. If parseResult returns null, back gets a null
					// result with failedType 0, which takes the failure branch and shows the
					// data-error toast.
					back(task, parseResult(task, new JSONObject(body)), 0);
				} catch (Exception e) {
					Log.w(TAG, task + " " + e + " " + body);
					back(task, null, FAILED_DATAPARSE);
				}
			}
		}.start();
	}

	private void back(final HemaNetTask task, final HemaBaseResult result,
			final int failedType) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				HemaNetWorker worker = HemaNetWorker.this;
				// onPostExecute always comes first, so callers can hide progress before handling
				// the outcome.
				listener.onPostExecute(worker, task);
				// A null result always means failure. The toast text depends only on whether
				// failedType is FAILED_HTTP; every other type shows the data-error text.
				if (result == null) {
					if (HemaConfig.TOAST_NET_ENABLE)
						Toast.makeText(mContext,
								failedType == FAILED_HTTP ? "网络异常，请检查网络" : "数据异常",
								Toast.LENGTH_SHORT).show();
					listener.onExecuteFailed(worker, task, failedType);
				} else if (result.isSuccess()) {
					listener.onServerSuccess(worker, task, result);
				} else if (result.getError_code() != 102
						|| !listener.onAutoLoginFailed(worker, task, 0, result)) {
					listener.onServerFailed(worker, task, result);
				}
			}
		});
	}

	/**
	 * Returns the raw response text decoded as UTF-8. Any IOException propagates to executeTask.
	 */
	private String post(HemaNetTask task) throws IOException {
		String path = task.getHttpInformation().getUrlPath();
		Log.d(TAG, path + " " + task.getParams());
		HttpURLConnection conn = (HttpURLConnection) new URL(path)
				.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		try {
			// An empty file map is treated like no files, so multipart is used only when at least
			// one file is present.
			if (task.getFiles() == null || task.getFiles().isEmpty())
				writeForm(conn, task.getParams());
			else
				writeMultipart(conn, task.getParams(), task.getFiles());
			// getInputStream throws an IOException for HTTP error statuses, so those never reach
			// parsing.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			in.close();
			String body = out.toString("UTF-8");
			Log.d(TAG, path + " -> " + body);
			return body;
		} finally {
			// Runs on success and on failure alike, releasing the connection either way.
			conn.disconnect();
		}
	}

	private void writeForm(HttpURLConnection conn, Map<String, String> params)
			throws IOException {
		// Example: {a="1 2", b=null} encodes to a=1+2&b=, though pairs follow HashMap order, which
		// is unspecified.
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(text(e.getValue()), "UTF-8"));
		}
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
	}

	private void writeMultipart(HttpURLConnection conn,
			Map<String, String> params, Map<String, String> files)
			throws IOException {
		// The timestamp makes the boundary differ per request; it must not occur in any part's
		// content.
		String boundary = "----HemaBoundary" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Each text field becomes its own part, with a null value sent as an empty string.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
					+ e.getKey() + "\"\r\n\r\n" + text(e.getValue()) + "\r\n")
					.getBytes("UTF-8"));
		}
		for (Map.Entry<String, String> e : files.entrySet()) {
			File file = new File(e.getValue());
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
					+ e.getKey() + "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(file);
			copy(in, out);
			in.close();
			// The CRLF ends the file's content before the next delimiter line.
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The trailing "--" marks the closing delimiter; without it the server would see an
		// unterminated body.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.flush();
	}

	/**
	 * Maps null to "" so a missing value is sent as an empty field instead of the text "null".
	 */
	private static String text(String value) {
		return value == null ? "" : value;
	}

	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		// This copies in 8 KB chunks until read returns -1, and leaves closing both streams to the
		// caller.
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
	}

	/**
	 * 请求过程的监听，全部在主线程回调
	 */
	public interface OnTaskExecuteListener {
		/**
		 * Called on the thread that called executeTask, not posted to the main thread.
		 */
		void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask);

		/**
		 * Posted to the main thread once per task. It is followed by exactly one of
		 * onExecuteFailed, onServerSuccess, onServerFailed or onAutoLoginFailed, and
		 * onServerFailed can also follow onAutoLoginFailed when it returns false.
		 */
		void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask);

		void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult);

		void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult);

		void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				int failedType);

		/** 自动登录失败（failedType 0：服务器返回错误）；返回true表示已处理 */
		boolean onAutoLoginFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				int failedType, HemaBaseResult baseResult);
	}
}
