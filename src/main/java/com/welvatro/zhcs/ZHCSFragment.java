/*
 * Fragment counterpart of the activity bases. It has the framework use a ZHCSNetWorker, logs the
 * user out when auto-login fails with code 102, and reads and writes the city and district values.
 * Every method reaches the host through getActivity(), which is null while the fragment is
 * detached, so they need the fragment to be attached.
 */
package com.welvatro.zhcs;

import android.content.Intent;

import com.welvatro.hm_FrameWork.HemaFragment;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.activity.LoginActivity;
import com.welvatro.zhcs.db.UserDBHelper;
import com.welvatro.zhcs.push.PushUtils;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

public abstract class ZHCSFragment extends HemaFragment {
	
	protected HemaNetWorker initNetWorker() {
		// getActivity() is null before attach, so a worker created then would get a null context.
		return new ZHCSNetWorker(getActivity());
	}

	public ZHCSNetWorker getNetWorker() {
		// The cast relies on initNetWorker above still returning a ZHCSNetWorker.
		return (ZHCSNetWorker) super.getNetWorker();
	}

	@Override
	public boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
		// 默认处理自动登录应答错误
		switch (failedType) {
		case 0:
			// Any error code other than 102 breaks out and returns false, leaving the failure
			// unhandled.
			switch (baseResult.getError_code()) {
			case 102:// 其他地方登录
				// The same logout sequence as the activity bases, using the host activity as the
				// context.
				UserDBHelper helper = new UserDBHelper(getActivity());
				helper.clear();
				XtomSharedPreferencesUtil.save(getActivity(), "username", "");
				XtomSharedPreferencesUtil.save(getActivity(), "password", "");
				ZHCSApplication.getInstance().setUser(null);
				PushUtils.setBind(getActivity(), false);
				XtomActivityManager.finishAll();
				Intent it = new Intent(getActivity(), LoginActivity.class);
				// Fragment.startActivity throws IllegalStateException if the fragment is not
				// attached to an activity.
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
	 * Uses the same keys as the activity bases (city_name, city_id, district_name).
	 */
	public void saveCityName(String cityName){
		XtomSharedPreferencesUtil.save(getActivity(), "city_name", cityName);
	}
	
	public String getCityName(){
		return XtomSharedPreferencesUtil.get(getActivity(), "city_name");
	}

	public void saveCityId(String cityId){
		XtomSharedPreferencesUtil.save(getActivity(), "city_id", cityId);
	}
	
	public String getCityId(){
		return XtomSharedPreferencesUtil.get(getActivity(), "city_id");
	}
	
	public void saveDistrictName(String districtName){
		XtomSharedPreferencesUtil.save(getActivity(), "district_name", districtName);
	}
	
	public String getDistrictName(){
		return XtomSharedPreferencesUtil.get(getActivity(), "district_name");
	}
}
