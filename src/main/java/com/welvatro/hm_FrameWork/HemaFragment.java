/*
 * Base Fragment whose layout is inflated eagerly by setContentView and kept in rootView, so
 * findView and setListener can run in onCreate, before any view callback. onCreateView hands back
 * that same retained view each time. Network handling mirrors the activity base class: a lazily
 * created HemaNetWorker carries an inner listener that forwards each event to the abstract
 * callBack methods, and passes onAutoLoginFailed through with its return value.
 */
package com.welvatro.hm_FrameWork;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * Fragment基类。子类先setContentView再调用super.onCreate
 */
public abstract class HemaFragment extends Fragment {
	/**
	 * This stays null until setContentView runs. onCreateView and findViewById dereference it, so
	 * a subclass must call setContentView before super.onCreate.
	 */
	private View rootView;
	private HemaNetWorker netWorker;
	private AlertDialog textDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findView runs here rather than in onCreateView, so the widgets it finds belong to the
		// retained rootView and survive view recreation.
		findView();
		setListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When the view is recreated, the retained rootView may still sit in its old container,
		// and a view can have only one parent. Detaching it first lets the fragment manager add it
		// to the new container without an IllegalStateException.
		if (rootView.getParent() != null)
			((ViewGroup) rootView.getParent()).removeView(rootView);
		return rootView;
	}

	/** 立即加载布局 */
	protected void setContentView(int layoutResId) {
		// This inflates with no parent so the view stays unattached until onCreateView returns it.
		// It uses getActivity(), so the fragment must already be attached to an activity.
		rootView = LayoutInflater.from(getActivity()).inflate(layoutResId, null);
	}

	protected View findViewById(int id) {
		// This searches only inside rootView, not the host activity's layout.
		return rootView.findViewById(id);
	}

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
	 * This creates the worker once and attaches the forwarding listener; executeTask calls that
	 * listener first, so a worker obtained any other way has none.
	 */
	public HemaNetWorker getNetWorker() {
		if (netWorker == null) {
			netWorker = initNetWorker();
			netWorker.setOnTaskExecuteListener(new NetTaskExecuteListener());
		}
		return netWorker;
	}

	public void showTextDialog(String text) {
		// This needs an attached activity as context. The dialog is built once and reused, with
		// only its message replaced on each call.
		if (textDialog == null)
			textDialog = new AlertDialog.Builder(getActivity())
					.setPositiveButton("确定", null).create();
		textDialog.setMessage(text);
		textDialog.show();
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
			return HemaFragment.this.onAutoLoginFailed(netWorker, netTask,
					failedType, baseResult);
		}
	}
}
