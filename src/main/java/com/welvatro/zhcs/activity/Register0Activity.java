/*
 * Registers a new account by phone number through two chains of requests. Get-code checks the
 * number and sends clientVerify, and when that succeeds it sends codeGet. Register checks every
 * field, keeps the password and sends codeVerify; that reply carries a temporary token, which is
 * passed to clientAdd, and the screen then closes. Every callback reads the number back from the
 * task's "username" parameter. The progress dialog opened in callBeforeDataBack is closed in
 * callAfterDataBack for all four requests.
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
 * 注册：手机号、验证码、密码
 */
public class Register0Activity extends ZHCSActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private EditText usernameEditText, codeEditText, passwordEditText;
	private Button getCodeButton, registerButton;
	/**
	 * Holds the password from the register press until the CODE_VERIFY reply, because clientAdd is
	 * sent only from that callback.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register0);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// Checking the number and sending the code share the code message; verifying the code and
		// creating the account share the register message.
		case CLIENT_VERIFY:
		case CODE_GET:
			showProgressDialog("正在获取验证码");
			break;
		case CODE_VERIFY:
		case CLIENT_ADD:
			showProgressDialog("正在注册");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_VERIFY:
		case CODE_GET:
		case CODE_VERIFY:
		case CLIENT_ADD:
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
		// Taken from the finished request's parameters, so a number edited in the field since the
		// request was sent is not used.
		String username = netTask.getParams().get("username");
		switch (information) {
		case CLIENT_VERIFY:
			// The mobile is not registered yet, so a code can be sent to it.
			getNetWorker().codeGet(username);
			break;
		case CODE_GET:
			XtomToastUtil.showShortToast(mContext, "验证码已发送");
			break;
		case CODE_VERIFY:
			// The first object of the CODE_VERIFY result is used as the temporary token; an empty
			// result list makes get(0) throw.
			String temp_token = ((HemaArrayResult<String>) baseResult).getObjects().get(0);
			getNetWorker().clientAdd(username, password, temp_token);
			break;
		case CLIENT_ADD:
			XtomToastUtil.showShortToast(mContext, "注册成功");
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
		case CLIENT_VERIFY:
		case CODE_GET:
		case CODE_VERIFY:
		case CLIENT_ADD:
			// Refusals from the server show the server's own message.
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
		case CLIENT_VERIFY:
		case CODE_GET:
			// When no usable reply arrives, a fixed message names the step that failed.
			showTextDialog("获取验证码失败");
			break;
		case CODE_VERIFY:
		case CLIENT_ADD:
			showTextDialog("注册失败");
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
		registerButton = (Button) findViewById(R.id.register);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleText.setText("注册");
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
				// Input is trimmed first, so a field holding only spaces counts as empty.
				if (username.length() < 1) {
					showTextDialog("请输入手机号");
					return;
				}
				// The number must be exactly eleven digits, so a ten-digit entry or one with a
				// dash or a leading plus is rejected.
				if (!username.matches("\\d{11}")) {
					showTextDialog("请输入正确格式的手机号");
					return;
				}
				getNetWorker().clientVerify(username);
			}
		});
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = usernameEditText.getText().toString().trim();
				String code = codeEditText.getText().toString().trim();
				String pwd = passwordEditText.getText().toString().trim();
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
				// Length is checked after trimming: 5 characters are rejected, 6 and 16 pass, and
				// 17 are rejected.
				if (pwd.length() < 6 || pwd.length() > 16) {
					showTextDialog("密码输入不正确,请输入6-16位密码");
					return;
				}
				password = pwd;
				// Only the code is checked at this point; the account is created later, from the
				// CODE_VERIFY success callback.
				getNetWorker().codeVerify(username, code);
			}
		});
	}
}
