/*
 * Resets a forgotten password with two chained requests. The reset button first sends CODE_VERIFY;
 * its success callback takes the temp_token from the reply and sends PASSWORD_RESET with that
 * task's username and the password kept in new_password. A separate button requests a code with
 * CODE_GET. Both buttons check input locally before sending. The callbacks show progress, toast on
 * success, show the server's message on a server error, and show fixed text on a transport
 * failure.
 */
package com.welvatro.zhcs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSHttpInformation;

import xtom.frame.util.XtomToastUtil;

/**
 * 找回密码：手机号、验证码、新密码
 */
public class GetPassword0Activity extends ZHCSActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private EditText usernameEditText, codeEditText, passwordEditText;
	private Button getCodeButton, resetButton;
	/**
	 * Holds the new password from the click until the CODE_VERIFY reply arrives, since the verify
	 * request does not carry it.
	 */
	private String new_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_getpassword0);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CODE_GET:
			showProgressDialog("正在获取验证码");
			break;
		case CODE_VERIFY:
		case PASSWORD_RESET:
			// Both chained requests show the same progress text, so the user sees the verify and
			// reset steps as one reset.
			showProgressDialog("正在重设密码");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CODE_GET:
		case CODE_VERIFY:
		case PASSWORD_RESET:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CODE_GET:
			XtomToastUtil.showShortToast(mContext, "验证码已发送");
			break;
		case CODE_VERIFY:
			// The username is read back from the verify task's parameters rather than from the
			// field, so an edit made while waiting cannot change which account is reset.
			String username = netTask.getParams().get("username");
			// The cast matches the CODE_VERIFY wrapper built in parseResult. get(0) expects the
			// reply to hold at least one item.
			String temp_token = ((HemaArrayResult<String>) baseResult).getObjects().get(0);
			getNetWorker().passwordReset(username, new_password, temp_token);
			break;
		case PASSWORD_RESET:
			XtomToastUtil.showShortToast(mContext, "密码重设成功");
			// The screen closes only after PASSWORD_RESET succeeds. A successful CODE_GET or
			// CODE_VERIFY keeps it open.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CODE_GET:
		case CODE_VERIFY:
		case PASSWORD_RESET:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CODE_GET:
			showTextDialog("获取验证码失败");
			break;
		case CODE_VERIFY:
		case PASSWORD_RESET:
			// Failures of the verify step and the reset step show the same text, so the user
			// cannot tell which request failed.
			showTextDialog("重设密码失败");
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
		usernameEditText = (EditText) findViewById(R.id.username);
		codeEditText = (EditText) findViewById(R.id.code);
		passwordEditText = (EditText) findViewById(R.id.password);
		getCodeButton = (Button) findViewById(R.id.getcode);
		resetButton = (Button) findViewById(R.id.reset);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleText.setText("找回密码");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = usernameEditText.getText().toString().trim();
				if (username.length() < 1) {
					showTextDialog("请输入手机号");
					return;
				}
				// Only exactly eleven digits pass; spaces, a plus sign, or ten or twelve digits
				// are rejected.
				if (!username.matches("\\d{11}")) {
					showTextDialog("请输入正确格式的手机号");
					return;
				}
				getNetWorker().codeGet(username);
			}
		});
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = usernameEditText.getText().toString().trim();
				String code = codeEditText.getText().toString().trim();
				String password = passwordEditText.getText().toString().trim();
				if (username.length() < 1) {
					showTextDialog("请输入手机号");
					return;
				}
				if (!username.matches("\\d{11}")) {
					showTextDialog("请输入正确格式的手机号");
					return;
				}
				if (code.length() < 1) {
					showTextDialog("请输入验证码");
					return;
				}
				// Both bounds are inclusive and apply after trimming: 6 and 16 characters pass,
				// while 5 and 17 fail.
				if (password.length() < 6 || password.length() > 16) {
					showTextDialog("密码输入不正确,请输入6-16位密码");
					return;
				}
				// Stored before the request, because the CODE_VERIFY success callback reads it to
				// build the reset request.
				new_password = password;
				getNetWorker().codeVerify(username, code);
			}
		});
	}
}
