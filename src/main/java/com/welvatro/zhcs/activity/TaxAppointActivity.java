/*
 * Shows a tax appointment screen. On creation it requests call info and queue state for the
 * keytype from the intent, and fills six text views from the results. The queue is polled again
 * two seconds after each successful response. Failed call-info and queue requests are re-sent at
 * once, and both stop once the screen is finishing. Tapping t_6 opens a confirm dialog that sends
 * callAdd with the user's token. A successful booking marks the loaded info as booked, so a later
 * tap shows a notice instead of the dialog.
 */
package com.welvatro.zhcs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.model.CallInfo;
import com.welvatro.zhcs.model.Queue;
import com.welvatro.zhcs.model.User;

public class TaxAppointActivity extends ZHCSActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private TextView t_1;
	private TextView t_2;
	private TextView t_3;
	private TextView t_4;
	private TextView t_5;
	private TextView t_6;

	/**
	 * Stays null until a CALL_INFO_GET response succeeds, and the t_6 handler ignores taps until
	 * then.
	 */
	private CallInfo info;
	private String keytype;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tax_appoint);
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getUser();
		callInfoGet();
		queueGet();

	}

	private void callInfoGet() {
		// A closed screen retries no more.
		if (isFinishing())
			return;
		// With no user, an empty token is sent rather than skipping the request.
		String token = null != user ? user.getToken() : "";
		getNetWorker().callInfoGet(token, keytype);
	}

	private void queueGet() {
		// A closed screen polls no more.
		if (isFinishing())
			return;
		String token = null != user ? user.getToken() : "";
		getNetWorker().queueGet(token, keytype, "0");
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Only the one-off requests open a progress dialog, so the repeating queue polls never
		// show one.
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CALL_INFO_GET:
			showProgressDialog("请稍后");
			break;
		case CALL_ADD:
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
		case CALL_INFO_GET:
			cancelProgressDialog();
			break;
		case CALL_ADD:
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
		case QUEUE_GET: {
			HemaArrayResult<Queue> qResult = (HemaArrayResult<Queue>) baseResult;
			// Only the first queue entry in the array result is used.
			Queue queue = qResult.getObjects().get(0);
			// When isNull reports a count, "0" is displayed in its place.
			String tCount = isNull(queue.getTotalCount()) ? "0" : queue
					.getTotalCount();
			String cCount = isNull(queue.getNowNumber()) ? "0" : queue
					.getNowNumber();
			// Each successful poll schedules the next one below, so polling continues as long as
			// responses succeed and the screen is open.
			t_4.setText(tCount);
			t_5.setText(cCount);

			// poll the queue state again after two seconds
			titleText.postDelayed(
					new Runnable() {
						@Override
						public void run() {
							queueGet();
						}
					}, 2000);
			break;
		}
		case CALL_INFO_GET: {
			HemaArrayResult<CallInfo> cResult = (HemaArrayResult<CallInfo>) baseResult;
			info = cResult.getObjects().get(0);
			// Showtype "1" labels the deadline as today's and any other value as tomorrow's; both
			// show the same explode_time.
			if (info.getShowtype().equals("1")) {
				t_1.setText("今日预约截止日期");
				t_2.setText(info.getExplode_time());
			} else {
				t_1.setText("明日预约截止日期");
				t_2.setText(info.getExplode_time());
			}
			t_3.setText(info.getSurplus_count());
			break;
		}
		case CALL_ADD:
			showTextDialog(baseResult.getMsg());
			// Marks the booking locally so the next t_6 tap shows the already-booked notice
			// without a new request.
			info.setYyflag("1");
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
		case QUEUE_GET:
			// Retries with no delay, so a failing server is asked again right away until it
			// succeeds or the screen finishes.
			queueGet();
			break;
		case CALL_INFO_GET:
			callInfoGet();
			break;
		case CALL_ADD:
			// The booked flag stays unchanged on failure, so the user can try booking again.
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
		case QUEUE_GET:
			queueGet();
			break;
		case CALL_INFO_GET:
			callInfoGet();
			break;
		case CALL_ADD:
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

		t_1 = (TextView) findViewById(R.id.t_1);
		t_2 = (TextView) findViewById(R.id.t_2);
		t_3 = (TextView) findViewById(R.id.t_3);
		t_4 = (TextView) findViewById(R.id.t_4);
		t_5 = (TextView) findViewById(R.id.t_5);
		t_6 = (TextView) findViewById(R.id.t_6);
	}

	@Override
	protected void getExras() {
		keytype = mIntent.getStringExtra("keytype");
	}

	@Override
	protected void setListener() {
		// "1" selects the national-tax title, and any other value, including a missing extra, the
		// local-tax title.
		if ("1".equals(keytype)) {
			titleText.setText("国税业务预约");
		} else {
			titleText.setText("地税业务预约");
		}

		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);

		/*
		 * t_6 预约按钮
		 */
		t_6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// call info not loaded yet
				if (info == null) {
					return;
				}
				if (info.getYyflag().equals("1")) {
					showTextDialog("您已经预约过了");
				} else {
					showApplyDialog();
				}
			}
		});

	}

	private HemaButtonDialog applyDialog;

	private void showApplyDialog() {
		// The dialog is built once and reused on later taps.
		if (applyDialog == null) {
			applyDialog = new HemaButtonDialog(mContext);
			applyDialog.setText("确定要预约");
			applyDialog.setLeftButtonText("取消");
			applyDialog.setRightButtonText("确定");
			applyDialog.setRightButtonTextColor(getResources().getColor(
					R.color.t_a));
			applyDialog.setButtonListener(new ButtonListener());
		}
		applyDialog.show();
	}

	private class ButtonListener implements HemaButtonDialog.OnButtonListener {
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			// Progress and result handling for this request run through the CALL_ADD branches of
			// the callbacks above.
			dialog.cancel();
			getNetWorker().callAdd(null != user ? user.getToken() : "", keytype);
		}
	}

}
