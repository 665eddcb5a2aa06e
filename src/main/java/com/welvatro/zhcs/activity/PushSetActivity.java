/*
 * Shows a push-notification switch for the current user and saves changes to the server. The
 * checkbox mirrors the user's pushflag, where "1" means checked. A tap puts the box back and sends
 * a CLIENT_SAVEOPERATE request with the requested value. The base-class callbacks show a progress
 * dialog while the request runs and report the server's messages. Only on server success is
 * pushflag flipped, the user stored on the application, and the box redrawn. A text row opens the
 * system sound settings.
 */
package com.welvatro.zhcs.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSApplication;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.model.User;

/**
 * 推送设置
 *
 */
public class PushSetActivity extends ZHCSActivity implements CompoundButton.OnCheckedChangeListener{
	
	private TextView titleText, set_type;
	private ImageButton titleLeft;
	private Button titleRight;
	private CheckBox setting_notice;
	
	/**
	 * Copy of the user's pushflag taken in initPage.
	 */
	private String isChecked;//推送状态
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pushset);
		super.onCreate(savedInstanceState);
		user=ZHCSApplication.getInstance().getUser();
		initPage();
	}

	/**
	 * Syncs the checkbox to the stored flag; any value other than "1", including null, leaves it
	 * unchecked.
	 */
	private void initPage() {
		isChecked=user.getPushflag();
		// The listener is detached while the state is set in code, so this sync does not send a
		// save request.
		setting_notice.setOnCheckedChangeListener(null);
		if ("1".equals(isChecked)) {
			setting_notice.setChecked(true);
		}else {
			setting_notice.setChecked(false);
		}
		setting_notice.setOnCheckedChangeListener(this);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_SAVEOPERATE:
			showProgressDialog("正在保存");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_SAVEOPERATE:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_SAVEOPERATE:
			showTextDialog(baseResult.getMsg());
			// The flag is toggled locally rather than read from the result. The request always
			// asked for the opposite of the stored flag, so toggling matches it: stored "0",
			// request "1", new flag "1".
			if ("1".equals(user.getPushflag())) {
				user.setPushflag("0");
			}else {
				user.setPushflag("1");
			}
			// Stores the changed user on the application so other screens see the new flag.
			getApplicationContext().setUser(user);
			initPage();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_SAVEOPERATE:
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_SAVEOPERATE:
			// A transport-level failure leaves the flag and the checkbox as they were.
			showTextDialog("保存失败");
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		
		set_type=(TextView) findViewById(R.id.set_type);
		setting_notice = (CheckBox) findViewById(R.id.setting_notice);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("推送设置");

		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		set_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Targets the system sound settings screen by explicit component.
				Intent intent = new Intent("/");
				ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.SoundSettings");
				intent.setComponent(cm);
				intent.setAction("android.intent.action.VIEW");
				startActivityForResult(intent, 0);
			}
		});
	}
	
	private void clientSaveoperate(String keyid){
		getNetWorker().clientSaveoperate(user.getToken(), "1", keyid);
	}

	/**
	 * The user's tap is undone right away, so the box only changes when initPage runs after a
	 * successful save. For example, with an unchecked box a tap sends "1" and the box stays
	 * unchecked until the server accepts.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		buttonView.setChecked(!isChecked);
		if (isChecked) {
			clientSaveoperate("1");
		}else {
			clientSaveoperate("0");
		}
	}

}
