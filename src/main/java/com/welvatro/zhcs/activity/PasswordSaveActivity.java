/*
 * Screen for changing a password: the user types the old password, a new one and a repeat, and
 * tapping the title bar's right button checks them and asks the network worker for a PASSWORD_SAVE
 * request. The callbacks below each pick the PASSWORD_SAVE case from the task's
 * ZHCSHttpInformation and ignore every other request. A progress dialog opens before the response
 * and closes after it. Success shows a message, stores the new password locally when keytype is
 * "1" and closes the screen, while failures only show a message.
 */
package com.welvatro.zhcs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.model.User;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 修改密码，keytype 为 "1" 时表示登录密码
 */
public class PasswordSaveActivity extends ZHCSActivity {
	private TextView titleText, titleRight;
	private ImageButton titleLeft;
	private Button nextButton;
	private EditText oldEditText, passwordEditText,repeatEditText;
	/**
	 * Read from the intent in getExras; it is sent with the request and decides whether the local
	 * password is updated.
	 */
	private String keytype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_passwordsave);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation info = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case PASSWORD_SAVE:
			showProgressDialog("正在修改密码");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation info = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case PASSWORD_SAVE:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation info = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case PASSWORD_SAVE:
			showTextDialog("修改成功");
			if("1".equals(keytype)){//如果是登录密码  要更新本地保存密码
				// The value is read back from the request parameters, so the stored password is
				// exactly what was sent.
				String new_password = netTask.getParams().get("new_password");
				XtomSharedPreferencesUtil.save(mContext, "password", new_password);
			}
			// finish runs 1000 ms later, so the success message stays visible for one second
			// before the screen closes.
			titleText.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1000);
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation info = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case PASSWORD_SAVE:
			// The server's own message is shown unchanged.
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		ZHCSHttpInformation info = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case PASSWORD_SAVE:
			// failedType is ignored; every such failure shows the same fixed text.
			showTextDialog("修改密码失败");
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (TextView) findViewById(R.id.button_title_right);
		oldEditText = (EditText) findViewById(R.id.old);
		passwordEditText = (EditText) findViewById(R.id.password);
		repeatEditText = (EditText) findViewById(R.id.repeat);
		nextButton = (Button) findViewById(R.id.next);
	}

	@Override
	protected void getExras() {
		// A missing extra leaves keytype null, so the success handler skips the local save.
		keytype = mIntent.getStringExtra("keytype");
	}

	@Override
	protected void setListener() {
		titleText.setText("修改登录密码");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setText("保存");
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new and repeat values are trimmed but the old password is not, so "abcd "
				// with its trailing space passes the five-character check.
				String password = passwordEditText.getText().toString().trim();
				String repeat = repeatEditText.getText().toString().trim();
				String old_password = oldEditText.getText().toString();
				// The checks run in order and stop at the first failure, and no request is sent
				// then. "1234" has four characters and is rejected.
				if(old_password.length() < 5){
					showTextDialog("请输入正确的旧密码!");
				}else if(password.length() < 5){
					showTextDialog("请输入正确的新密码!");
				}else if(!repeat.equals(password)){
					showTextDialog("两次输入的密码不一致!");
				}else{
					// The request is sent with the token of the user stored in the application.
					User user = getApplicationContext().getUser();
					getNetWorker().passwordSave(user.getToken(), keytype, old_password, password);
				}
			}
		});
	}

}
