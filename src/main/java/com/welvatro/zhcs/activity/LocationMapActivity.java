/*
 * Shows one service address, passed in as the "address" extra, and on request opens route planning
 * from the user's last saved position to that address. setListener fills the name and the
 * district-plus-address text and wires the route button. That button reads the saved coordinates
 * and hands both points to RouteSearchActivity. No request is sent from this screen, so the data
 * callbacks stay empty.
 */
package com.welvatro.zhcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.model.ServiceAddress;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 办税地址位置：名称、地址和到达路线
 */
public class LocationMapActivity extends ZHCSActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private TextView nameText, addressText;
	private Button routeButton;
	private ServiceAddress address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_locationmap);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Left empty because this screen sends no network request.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		nameText = (TextView) findViewById(R.id.name);
		addressText = (TextView) findViewById(R.id.address);
		routeButton = (Button) findViewById(R.id.route);
	}

	@Override
	protected void getExras() {
		// setListener dereferences this field right away, so the intent must carry a
		// ServiceAddress under "address".
		address = (ServiceAddress) mIntent.getSerializableExtra("address");
	}

	@Override
	protected void setListener() {
		titleText.setText("位置");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		nameText.setText(address.getName());
		// District name and street address are joined with one space between them.
		addressText.setText(address.getDistrict_name() + " " + address.getAddress());
		routeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Coordinates are kept as strings under "lat" and "lng" and are parsed only when a
				// route is requested.
				String lat = XtomSharedPreferencesUtil.get(mContext, "lat");
				String lng = XtomSharedPreferencesUtil.get(mContext, "lng");
				// lat/lng are saved by ZHCSLocation once a fix has arrived.
				if (isNull(lat) || isNull(lng)) {
					XtomToastUtil.showShortToast(mContext, "暂未获取到您的位置");
					return;
				}
				// Both points are built latitude first, then longitude. Double.parseDouble throws
				// NumberFormatException on any text that is not a number. RouteSearchActivity
				// receives the two points as "fromPoint" and "toPoint", plus the destination name.
				Intent intent = new Intent(mContext, RouteSearchActivity.class);
				intent.putExtra("fromPoint", new LatLonPoint(Double.parseDouble(lat),
						Double.parseDouble(lng)));
				intent.putExtra("toPoint", new LatLonPoint(Double.parseDouble(address.getLat()),
						Double.parseDouble(address.getLng())));
				intent.putExtra("toName", address.getName());
				startActivity(intent);
			}
		});
	}
}
