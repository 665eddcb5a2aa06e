/*
 * Handles auto-login failures for network requests sent from outside an Activity; subclasses
 * supply the remaining callbacks of HemaNetWorker.OnTaskExecuteListener. When the failure type is
 * 0 and the server error code is 102, it wipes every stored trace of the login and opens
 * LoginActivity.
 */
package com.welvatro.zhcs;

import android.content.Context;
import android.content.Intent;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.activity.LoginActivity;
import com.welvatro.zhcs.db.UserDBHelper;
import com.welvatro.zhcs.push.PushUtils;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 网络请求监听基类（用于不在Activity中发出的请求）
 */
public abstract class ZHCSNetTaskExecuteListener implements
		HemaNetWorker.OnTaskExecuteListener {
	protected Context mContext;

	public ZHCSNetTaskExecuteListener(Context context) {
		mContext = context;
	}

	@Override
	public boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
		// 默认处理自动登录应答错误
		switch (failedType) {
		case 0:
			switch (baseResult.getError_code()) {
			case 102:// 其他地方登录
				// The steps run in a fixed order: clear the user database, blank the saved
				// username and password, drop the in-memory user, unbind push, finish all
				// activities, then start the login screen. The method returns true only on this
				// path; every other code or failure type returns false.
				UserDBHelper helper = new UserDBHelper(mContext);
				helper.clear();
				XtomSharedPreferencesUtil.save(mContext, "username", "");
				XtomSharedPreferencesUtil.save(mContext, "password", "");
				ZHCSApplication.getInstance().setUser(null);
				PushUtils.setBind(mContext, false);
				XtomActivityManager.finishAll();
				Intent it = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(it);
				return true;
			}
			break;

		default:
			break;
		}
		return false;
	}
}
