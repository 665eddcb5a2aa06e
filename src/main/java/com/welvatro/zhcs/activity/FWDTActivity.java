/*
 * Shows the service map screen: a title bar whose back button closes the activity, and an image
 * that opens ServiceAddressActivity when tapped. findView looks up the title views and the image,
 * and setListener sets the title text, hides the right title button and attaches both click
 * handlers. Each network callback reads the request type, but its switch has only a default
 * branch, so no response changes this screen.
 */
package com.welvatro.zhcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSHttpInformation;

public class FWDTActivity extends ZHCSActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private ImageView bsdt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the views looked up in findView exist.
		setContentView(R.layout.activity_fwdt);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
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

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}

	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		bsdt = (ImageView) findViewById(R.id.bsdt);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		// The title text and the right button's visibility are set here rather than in findView;
		// this relies on findView having run first, since these fields are assigned only there.
		titleText.setText("服务地图");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		bsdt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mContext is inherited and used as the intent's source context; no extras are
				// passed to the address screen.
				Intent intent = new Intent(mContext, ServiceAddressActivity.class);
				startActivity(intent);
			}
		});
		
	}

}
