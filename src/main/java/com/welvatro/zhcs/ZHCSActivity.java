/*
 * Base for the app's activities. It tints the status bar unless told not to, and has the framework
 * use a ZHCSNetWorker, which the narrowed getters then cast to. When the server reports that the
 * account logged in elsewhere, it wipes the stored login and returns to the login screen. It also
 * keeps the chosen city and district in shared preferences.
 */
package com.welvatro.zhcs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.welvatro.hm_FrameWork.HemaActivity;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.activity.LoginActivity;
import com.welvatro.zhcs.db.UserDBHelper;
import com.welvatro.zhcs.push.PushUtils;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * Activity基类
 * 
 */
public abstract class ZHCSActivity extends HemaActivity {

	/**
	 * Read only in onCreate, so a subclass must have set it to true before then, for example in a
	 * field initializer, to keep its own status bar styling.
	 */
	public boolean isTintCustom = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isTintCustom) {
			// Translucent status lets content draw under the status bar; the tint manager then
			// fills that area with the blue #2081D2.
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(
					mContext);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color.parseColor("#2081D2"));
		}
	}

	protected HemaNetWorker initNetWorker() {
		return new ZHCSNetWorker(mContext);
	}

	public ZHCSNetWorker getNetWorker() {
		// The cast holds only while initNetWorker returns a ZHCSNetWorker. A subclass override
		// that returns another worker makes this throw ClassCastException.
		return (ZHCSNetWorker) super.getNetWorker();
	}

	public ZHCSApplication getApplicationContext() {
		// The cast assumes the process's application object is a ZHCSApplication.
		return (ZHCSApplication) super.getApplicationContext();
	}

	@Override
	public boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
		// 默认处理自动登录应答错误
		switch (failedType) {
		// Only failedType 0 with error code 102 (logged in elsewhere) is handled here. Every other
		// combination falls through to return false, meaning not handled.
		case 0:
			switch (baseResult.getError_code()) {
			case 102:// 其他地方登录
				// Clears the user table, blanks the saved credentials, drops the in-memory user
				// and unbinds push before closing every activity, so the login screen starts with
				// no saved account.
				UserDBHelper helper = new UserDBHelper(mContext);
				helper.clear();
				XtomSharedPreferencesUtil.save(mContext, "username", "");
				XtomSharedPreferencesUtil.save(mContext, "password", "");
				ZHCSApplication.getInstance().setUser(null);
				PushUtils.setBind(mContext, false);
				XtomActivityManager.finishAll();
				Intent it = new Intent(mContext, LoginActivity.class);
				// Started after finishAll, so this new activity is not among those just finished.
				startActivity(it);
				return true;
			}
			break;

		default:
			break;
		}
		return false;
	}
	
	/**
	 * Uses the same preference keys as ZHCSFragment and ZHCSFragmentActivity: city_name, city_id
	 * and district_name.
	 */
	public void saveCityName(String cityName){
		XtomSharedPreferencesUtil.save(this, "city_name", cityName);
	}
	
	/**
	 * Returns whatever the util yields for a missing key; no default is supplied here.
	 */
	public String getCityName(){
		return XtomSharedPreferencesUtil.get(this, "city_name");
	}

	public void saveCityId(String cityId){
		XtomSharedPreferencesUtil.save(this, "city_id", cityId);
	}
	
	public String getCityId(){
		return XtomSharedPreferencesUtil.get(this, "city_id");
	}
	
	public void saveDistrictName(String districtName){
		XtomSharedPreferencesUtil.save(this, "district_name", districtName);
	}
	
	public String getDistrictName(){
		return XtomSharedPreferencesUtil.get(this, "district_name");
	}
}
