/*
 * Compares the installed app version with the latest Android version in the application's saved
 * SysInitInfo. When an update is needed, it shows a two-button dialog whose upgrade button opens
 * the update URL with ACTION_VIEW. check does nothing while init info is absent, and it prompts at
 * most once per instance.
 */
package com.welvatro.zhcs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.zhcs.model.SysInitInfo;

/**
 * 软件升级
 * 
 */
public class ZHCSUpGrade {
	private Context mContext;
	private HemaButtonDialog upDialog;
	/**
	 * Set only when the dialog is actually shown, so a check made before init info has arrived can
	 * run again later.
	 */
	private boolean checked;// 本次已提示过

	public ZHCSUpGrade(Context context) {
		this.mContext = context;
	}

	/**
	 * 与保存的系统初始化信息比较版本，有新版本时提示升级
	 */
	public void check() {
		if (checked) {
			return;
		}
		SysInitInfo info = ZHCSApplication.getInstance().getSysInitInfo();
		if (info == null) {
			return;
		}
		String sysVersion = info.getAndroid_last_version();
		String version = HemaUtil.getAppVersionForSever(mContext);
		if (HemaUtil.isNeedUpDate(version, sysVersion)) {
			checked = true;
			showUpDialog(info);
		}
	}

	private void showUpDialog(final SysInitInfo info) {
		// The dialog and its texts are built once and reused. The listener is replaced on every
		// show so that it uses the info passed this time.
		if (upDialog == null) {
			upDialog = new HemaButtonDialog(mContext);
			upDialog.setText("有新的软件版本\n是否升级？");
			upDialog.setLeftButtonText("取消");
			upDialog.setRightButtonText("升级");
			upDialog.setRightButtonTextColor(mContext.getResources().getColor(
					R.color.t_a));
		}
		upDialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {

			@Override
			public void onLeftButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
			}

			@Override
			public void onRightButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
				upGrade(info);
			}
		});
		upDialog.show();
	}

	/**
	 * 打开下载地址
	 */
	public void upGrade(SysInitInfo sysInitInfo) {
		// The URL is handed to any app that can view it. upGrade is public, so it can also be
		// called without the dialog.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(sysInitInfo.getAndroid_update_url()));
		mContext.startActivity(intent);
	}
}
