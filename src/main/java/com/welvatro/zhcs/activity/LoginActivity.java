/*
 * Runs a phone-and-password login screen: the button listener checks the input on the device, then
 * sends it through the network worker's clientLogin. The reply comes back through the callback
 * methods, which act only on CLIENT_LOGIN. callBeforeDataBack shows a progress dialog and
 * callAfterDataBack closes it. On success the first returned User goes on the application context,
 * the credentials and auto-login choice are saved to shared preferences, every activity is
 * finished and MainActivity starts. findView must run before setListener, because setListener uses
 * the views that findView looks up.
 */
package com.welvatro.zhcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.ZHCSNetWorker;
import com.welvatro.zhcs.model.User;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

public class LoginActivity extends ZHCSActivity {
	private ImageButton titleLeft;
	private TextView titleText;
	private EditText usernameEditText,passwordEditText;
	private Button loginButton,titleRight;
	private TextView forgeTextView;
	private CheckBox checkbox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		// Only CLIENT_LOGIN is handled, so any other request sent from this screen needs its own
		// case in each callback.
		switch (information) {
		case CLIENT_LOGIN:
			showProgressDialog("正在登录");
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
		case CLIENT_LOGIN:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN://用户登录
		{
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			// Only the first object is used, and an empty result list would throw
			// IndexOutOfBoundsException here.
			User user = uResult.getObjects().get(0);
			getApplicationContext().setUser(user);
			// The credentials are read back from the request parameters instead of the input
			// fields, so the saved values are exactly the trimmed ones that were sent.
			String username = netTask.getParams().get("username");
			String password = netTask.getParams().get("password");
			XtomSharedPreferencesUtil.save(mContext, "username",
					username);
			XtomSharedPreferencesUtil.save(mContext, "password",
					password);
			// The checkbox is read when the reply arrives, not when the button was pressed, so
			// changing it during the request changes what gets saved.
			if(checkbox.isChecked()){
				XtomSharedPreferencesUtil.save(mContext, "autoLogin",
						"yes");
			}else{
				XtomSharedPreferencesUtil.save(mContext, "autoLogin",
						"no");
			}
			// Finishing every activity before MainActivity starts means that pressing back there
			// cannot return to this screen.
			XtomActivityManager.finishAll();
			Intent it = new Intent(this,MainActivity.class);
			startActivity(it);
		}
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
		case CLIENT_LOGIN:
			// The message for a server-side rejection comes from the server result, not from this
			// class.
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
		case CLIENT_LOGIN:
			// This runs when no usable server result arrives; failedType is ignored and the same
			// text is always shown.
			showTextDialog("登录失败");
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
		passwordEditText = (EditText) findViewById(R.id.password);
		forgeTextView = (TextView) findViewById(R.id.forget);
		loginButton = (Button) findViewById(R.id.login);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
	}

	@Override
	protected void getExras() {
		
	}

	@Override
	protected void setListener() {
		titleText.setText("登录");
		titleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleLeft.setImageResource(R.drawable.img_close);
		titleRight.setText("注册");
		titleRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, Register0Activity.class);
				startActivity(it);
			}
		});
		loginButton.setOnClickListener(new OnLoginButtonListener());
		forgeTextView.setText(Html.fromHtml("<u>忘记密码?</u>"));
		forgeTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,GetPassword0Activity.class);
				startActivity(it);
			}
		});
	}

	private class OnLoginButtonListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String username = usernameEditText.getText().toString().trim();
			String password = passwordEditText.getText().toString().trim();
			// The checks run in a fixed order and stop at the first failure: empty phone, empty
			// password, phone format, then password length.
			if (username.length() < 1) {
				showTextDialog("请输入手机号");
				return;
			} else if (password.length() < 1) {
				showTextDialog("请输入密码");
				return;
			}
			// String.matches must match the whole string, so only exactly eleven digits pass;
			// "1380013800" (ten digits) is rejected.
			String mobile = "\\d{11}";
			if (!username.matches(mobile)) {
				showTextDialog("请输入正确格式的手机号");
				return;
			}
			// The length is counted after trimming, so "  abc123  " counts as 6 characters and
			// passes.
			if (password.length() < 6||password.length() > 16) {
				showTextDialog("密码输入不正确,请输入6-16位密码");
				return;
			}
			ZHCSNetWorker netWorker = getNetWorker();
			// A request is sent only after every check passes, and its reply arrives through the
			// callback methods above.
			netWorker.clientLogin(username, password);
		}
	}
}
