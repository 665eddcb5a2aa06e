/*
 * Base Activity that registers itself with XtomActivityManager for its lifetime and, inside
 * onCreate, runs the subclass hooks getExras, findView and setListener in that order. Network work
 * goes through a HemaNetWorker created lazily by getNetWorker, whose listener is an inner class.
 * That listener forwards each worker event to one of the abstract callBack methods, so subclasses
 * get pre, post, success, server-failure and transport-failure events without implementing the
 * listener. The auto-login hook is forwarded unchanged, and its boolean result decides whether the
 * worker still reports a server failure. Shared dialogs, logging and an empty-string check
 * complete the toolkit.
 */
package com.welvatro.hm_FrameWork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;
import xtom.frame.image.load.XtomImageWorker;

/**
 * Activity基类。子类先setContentView再调用super.onCreate
 */
public abstract class HemaActivity extends Activity {
	/**
	 * Both fields are filled in onCreate before the hooks run, so getExras can read extras from
	 * mIntent.
	 */
	protected Activity mContext;
	protected Intent mIntent;
	protected XtomImageWorker imageWorker;
	/**
	 * Use getNetWorker rather than this field or initNetWorker directly; only getNetWorker
	 * attaches the listener that executeTask calls first.
	 */
	private HemaNetWorker netWorker;
	private ProgressDialog progressDialog;
	private AlertDialog textDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: findView runs inside this onCreate, so a subclass must have set its
		// layout before calling super, and getExras runs first so findView can use the extras.
		mContext = this;
		mIntent = getIntent();
		imageWorker = new XtomImageWorker(this);
		XtomActivityManager.add(this);
		getExras();
		findView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		XtomActivityManager.remove(this);
		super.onDestroy();
	}

	/** 获取传参 */
	protected abstract void getExras();

	/** 查找控件 */
	protected abstract void findView();

	/** 设置监听 */
	protected abstract void setListener();

	protected abstract void callBeforeDataBack(HemaNetTask netTask);

	protected abstract void callAfterDataBack(HemaNetTask netTask);

	protected abstract void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult);

	protected abstract void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult);

	protected abstract void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType);

	/** 自动登录失败（如error_code 102），返回true表示已处理 */
	public abstract boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult);

	protected abstract HemaNetWorker initNetWorker();

	/**
	 * This builds the worker once and attaches the forwarding listener. Later calls return the
	 * same instance, so every task of this activity reports to the same callbacks.
	 */
	public HemaNetWorker getNetWorker() {
		if (netWorker == null) {
			netWorker = initNetWorker();
			netWorker.setOnTaskExecuteListener(new NetTaskExecuteListener());
		}
		return netWorker;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only when onKeyBack returns true; otherwise the platform's
		// default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && onKeyBack())
			return true;
		return super.onKeyDown(keyCode, event);
	}

	/** 返回键，返回true表示已处理 */
	protected boolean onKeyBack() {
		return false;
	}

	public void showTextDialog(String text) {
		// The dialog is built once and reused, and each call only replaces its message, so calling
		// again while it is visible updates the text in place.
		if (textDialog == null)
			textDialog = new AlertDialog.Builder(this)
					.setPositiveButton("确定", null).create();
		textDialog.setMessage(text);
		textDialog.show();
	}

	public void showProgressDialog(String text) {
		// Reused like the text dialog; one progress dialog per activity, with the message replaced
		// on each call.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(text);
		progressDialog.show();
	}

	public void cancelProgressDialog() {
		// Does nothing if no progress dialog was ever created.
		if (progressDialog != null)
			progressDialog.cancel();
	}

	public void log_i(String msg) {
		// String.valueOf turns a null message into the text "null". The tag is the runtime
		// subclass's simple name, not HemaActivity.
		Log.i(getClass().getSimpleName(), String.valueOf(msg));
	}

	public void log_d(String msg) {
		Log.d(getClass().getSimpleName(), String.valueOf(msg));
	}

	public void log_e(String msg) {
		Log.e(getClass().getSimpleName(), String.valueOf(msg));
	}

	public boolean isNull(String str) {
		// True only for null or a zero-length string; a string of spaces counts as not null.
		return str == null || str.length() == 0;
	}

	private class NetTaskExecuteListener implements
			HemaNetWorker.OnTaskExecuteListener {

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			callBeforeDataBack(netTask);
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			callAfterDataBack(netTask);
		}

		@Override
		public void onServerSuccess(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult) {
			callBackForServerSuccess(netTask, baseResult);
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult) {
			callBackForServerFailed(netTask, baseResult);
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType) {
			callBackForGetDataFailed(netTask, failedType);
		}

		@Override
		public boolean onAutoLoginFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
			return HemaActivity.this.onAutoLoginFailed(netWorker, netTask,
					failedType, baseResult);
		}
	}
}
