/*
 * Submits the feedback text with the logged-in user's token through ADVICE_ADD. The inherited
 * callbacks drive the request: a progress dialog appears before the reply and is dismissed after
 * it. On success the server's message is toasted and the screen closes; a server error shows its
 * message, and a transport failure shows a fixed text. Every callback ignores other interfaces.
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
import com.welvatro.zhcs.ZHCSApplication;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.model.User;

import xtom.frame.util.XtomToastUtil;

/**
 * 意见反馈（只在登录后打开）
 */
public class AdviceActivity extends ZHCSActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private EditText contentEditText;
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must already be set when findView looks up its views, or every findViewById
		// returns null.
		setContentView(R.layout.activity_advice);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ADVICE_ADD:
			showProgressDialog("正在提交");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ADVICE_ADD:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ADVICE_ADD:
			// The toast uses the server's message, and the screen closes only after a successful
			// submit, so a failed attempt keeps the typed text for a retry.
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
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
		case ADVICE_ADD:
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
		case ADVICE_ADD:
			showTextDialog("提交失败");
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
		contentEditText = (EditText) findViewById(R.id.content);
		submitButton = (Button) findViewById(R.id.submit);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		// The title and buttons are set up here, after findView has filled the fields.
		titleText.setText("意见反馈");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input is trimmed, so whitespace-only text counts as empty and is rejected
				// before any request.
				String content = contentEditText.getText().toString().trim();
				if (content.length() < 1) {
					XtomToastUtil.showShortToast(mContext, "请输入反馈内容");
					return;
				}
				// The token comes from the in-memory user held by the application, the same user
				// that executeVideo and the login flow read.
				User user = ZHCSApplication.getInstance().getUser();
				getNetWorker().adviceAdd(user.getToken(), content);
			}
		});
	}
}
