/*
 * Initialises ShareSDK on construction. On show it builds plain text from the app's label, plus
 * the Android update URL when the application's SysInitInfo holds one, and passes that text to the
 * system share chooser.
 */
package com.welvatro.zhcs.view;

import android.content.Context;
import android.content.Intent;

import com.welvatro.zhcs.ZHCSApplication;
import com.welvatro.zhcs.model.SysInitInfo;

import cn.sharesdk.framework.ShareSDK;

/**
 * 分享软件：把软件名称和下载地址交给系统的分享选择框
 */
public class ShareDialog {
	private Context context;

	public ShareDialog(Context context) {
		this.context = context;
		ShareSDK.initSDK(context);
	}

	public void show() {
		String text = context.getApplicationInfo()
				.loadLabel(context.getPackageManager()).toString();
		SysInitInfo info = ZHCSApplication.getInstance().getSysInitInfo();
		// 未取到系统信息时只分享软件名称
		if (info != null && info.getAndroid_update_url() != null)
			text = text + " " + info.getAndroid_update_url();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// createChooser makes the system list every app that accepts text/plain, instead of
		// sending the text to a default app.
		context.startActivity(Intent.createChooser(intent, "分享"));
	}
}
