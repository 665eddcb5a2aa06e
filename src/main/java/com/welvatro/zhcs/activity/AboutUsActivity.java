/*
 * Shows the about screen: the app version, plus the service phone and email from the system init
 * info held by the application. Tapping the phone opens a confirm dialog whose right button dials
 * the number at once. Tapping the email opens an action sheet whose copy item puts the address on
 * the clipboard. The network callbacks only cast the task's information and switch on it with a
 * default branch, so no request is handled here.
 */
package com.welvatro.zhcs.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.model.SysInitInfo;
import com.welvatro.zhcs.view.ActionSheetDialog;

import xtom.frame.util.XtomToastUtil;

public class AboutUsActivity extends ZHCSActivity {

	private TextView titleText;//标题文字
	private ImageButton titleLeft;//标题左按钮
	private Button titleRight;//标题右按钮
	private TextView version;//当前版本号显示
	private TextView phone;//电话
	private TextView email;//邮箱
	private SysInitInfo info;

	/**
	 * (重写父类方法)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_aboutus);
		// info must be set before setListener runs, because setListener and both dialogs
		// dereference it to read the phone and email.
		info=getApplicationContext().getSysInitInfo();
		super.onCreate(savedInstanceState);
	}

	/**
	 * (重写父类方法)
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		// Only the default branch exists, so every request type falls through with no action; the
		// same holds for the other callbacks below.
		switch (information) {
		default:
			break;
		}
	}

	/**
	 * (重写父类方法)
	 */
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}

	}

	/**
	 * (重写父类方法)
	 */
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	/**
	 * (重写父类方法)
	 */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	/**
	 * (重写父类方法)
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	/**
	 * (重写父类方法)
	 */
	@Override
	protected void findView() {
		titleText=(TextView)findViewById(R.id.text_title);
		titleLeft=(ImageButton)findViewById(R.id.button_title_left);
		titleRight=(Button)findViewById(R.id.button_title_right);
		version=(TextView)findViewById(R.id.version);
		phone=(TextView)findViewById(R.id.phone);
		email=(TextView)findViewById(R.id.email);
	}

	/**
	 * (重写父类方法)
	 */
	@Override
	protected void getExras() {

	}

	/**
	 * (重写父类方法)
	 */
	@Override
	protected void setListener() {
		titleText.setText("关于我们");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		// The label reads 版本 followed by the version name returned by HemaUtil.
		String vername = HemaUtil.getAppVersionForTest(mContext);
		version.setText("版本"+vername);
		phone.setText(info.getSys_service_phone());
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showContactDialog();
			}
		});
		email.setText(info.getSys_service_email());
		email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet is built so that it is not cancelable and is not closed by touches
				// outside it, and it offers one copy item.
				new ActionSheetDialog(mContext).builder()
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("复制", ActionSheetDialog.SheetItemColor.Custom,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@SuppressWarnings("deprecation")
							@Override
							public void onClick(int which) {
								// Uses the older android.text.ClipboardManager, whose setText
								// stores plain text; it copies the service email held in info.
								ClipboardManager cbm = (ClipboardManager) mContext
										.getSystemService(Context.CLIPBOARD_SERVICE);
								cbm.setText(info.getSys_service_email());
								XtomToastUtil.showShortToast(mContext, "已复制到剪切板");
							}
						}).show();
			}
		});
	}
	/**
	 * Built on first use and reused afterwards, so its prompt keeps the phone number read when it
	 * was first shown.
	 */
	private HemaButtonDialog contactDialog;
	//显示拨打电话的dialog
	private void showContactDialog() {
		if(null == contactDialog) {
			contactDialog = new HemaButtonDialog(mContext);
			contactDialog.setText("确认呼叫电话\n"+info.getSys_service_phone()+"?");
			contactDialog.setLeftButtonText("取消");
			contactDialog.setRightButtonText("呼叫");
			contactDialog.setRightButtonTextColor(getResources().getColor(R.color.t_a));
			contactDialog.setButtonListener(new CallListener());
		}
		contactDialog.show();
	}
	/**
	 * Handles the two dialog buttons: the left one only closes the dialog, and the right one
	 * closes it and places the call.
	 */
	private class CallListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			String phone = info.getSys_service_phone();
			// ACTION_CALL starts the call directly rather than opening the dialer, and it needs
			// the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			startActivity(intent);
		}

	}
}
