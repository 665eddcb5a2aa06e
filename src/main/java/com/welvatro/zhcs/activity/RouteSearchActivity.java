/*
 * Shows bus, driving and walking routes between two points using the AMap RouteSearch service.
 * Each search runs as a chain. startSearch clears the three route lists and asks for bus routes,
 * onBusRouteSearched asks for driving routes, onDriveRouteSearched asks for walking routes, and
 * onWalkRouteSearched calls serachFinish, which shows the list for the selected tab. The endpoints
 * are held in fromPointExra and toPointExra and start from intent extras. They change when a place
 * is picked in SearchLocationActivity or when the swap button is pressed, and either one restarts
 * the chain.
 */
package com.welvatro.zhcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSLocation;
import com.welvatro.zhcs.ZHCSUtil;
import com.welvatro.zhcs.adapter.RouteListAdapter;
import com.welvatro.zhcs.model.Route;

import java.util.ArrayList;
import java.util.List;

public class RouteSearchActivity extends ZHCSActivity implements
		OnRouteSearchListener {
	private TextView titleText;
	private ImageButton titleLeft;
	private TextView temp_t1;
	private TextView temp_t2;
	private RadioGroup radioGroup;
	private ProgressBar progressbar;
	private ListView route_list;
	private RouteSearch routeSearch;
	private RouteListAdapter busAdapter;
	private RouteListAdapter carAdapter;
	private RouteListAdapter walkAdapter;
	/**
	 * Each list is handed to its adapter in onCreate; the route callbacks fill them and
	 * startSearch empties them before every search.
	 */
	private ArrayList<Route> busRoutes = new ArrayList<Route>();
	private ArrayList<Route> carRoutes = new ArrayList<Route>();
	private ArrayList<Route> walkRoutes = new ArrayList<Route>();
	private LatLonPoint toPointExra;
	private LatLonPoint fromPointExra;
	private String toNameExra;
	/**
	 * "1" when the first label is the end the user may pick, "2" when it is the second; the swap
	 * button flips it together with the label texts, so the pickable end follows its place.
	 */
	private String keytype;
	private ImageButton turnbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_routesearch);
		super.onCreate(savedInstanceState);
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		busAdapter = new RouteListAdapter(this, busRoutes);
		busAdapter.setEmptyString("抱歉\n没有查到公交线路");
		carAdapter = new RouteListAdapter(this, carRoutes);
		carAdapter.setEmptyString("抱歉\n没有查到驾车线路");
		walkAdapter = new RouteListAdapter(this, walkRoutes);
		walkAdapter.setEmptyString("抱歉\n没有查到步行线路");
		// startSearch reads views and endpoints set up by findView and getExras, so it can only
		// run once those have filled the fields.
		startSearch();
	}

	/**
	 * Every search starts here. Clearing all three lists, detaching the swap button and disabling
	 * the labels keeps a swap or a picked place from starting a second chain while one is running;
	 * serachFinish reattaches the button and enables the labels.
	 * It relies on route_list, progressbar and turnbtn already being bound by findView.
	 */
	private void startSearch() {
		route_list.setVisibility(View.INVISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		turnbtn.setOnClickListener(null);
		temp_t1.setEnabled(false);
		temp_t2.setEnabled(false);
		busRoutes.clear();
		carRoutes.clear();
		walkRoutes.clear();
		searchRouteResult(1);
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		temp_t1 = (TextView) findViewById(R.id.temp_t1);
		temp_t2 = (TextView) findViewById(R.id.temp_t2);
		turnbtn = (ImageButton) findViewById(R.id.turnbtn);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		route_list = (ListView) findViewById(R.id.route_list);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void getExras() {
		toPointExra = mIntent.getParcelableExtra("toPoint");
		fromPointExra = mIntent.getParcelableExtra("fromPoint");
		toNameExra = mIntent.getStringExtra("toName");
		// The first label, titled as the user's own position, starts as the pickable end.
		keytype = "1";
	}

	@Override
	protected void setListener() {
		titleText.setText("查看线路");
		titleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		temp_t1.setText("我的位置");
		temp_t2.setText(toNameExra);
		temp_t1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the label that keytype marks as pickable opens the place search; its view
				// id serves as the request code.
				if ("1".equals(keytype)) {
					Intent intent = new Intent(mContext,
							SearchLocationActivity.class);
					startActivityForResult(intent, R.id.temp_t1);
				}
			}
		});
		temp_t2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("2".equals(keytype)) {
					Intent intent = new Intent(mContext,
							SearchLocationActivity.class);
					startActivityForResult(intent, R.id.temp_t2);
				}
			}
		});
		radioGroup.setOnCheckedChangeListener(new CheckedChangeListener());
	}

	private class CheckedChangeListener implements
			RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// There is no default case, so any other checked id leaves the current adapter in
			// place.
			switch (checkedId) {
			case R.id.bus_btn:
				route_list.setAdapter(busAdapter);
				break;
			case R.id.walk_btn:
				route_list.setAdapter(walkAdapter);
				break;
			case R.id.car_btn:
				route_list.setAdapter(carAdapter);
				break;
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled pick changes nothing and starts no search. The request code is the label's
		// view id, which tells which endpoint to replace, and the picked city code is kept for
		// later bus queries.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case R.id.temp_t1:
				fromPointExra = data.getParcelableExtra("point");
				String name1 = data.getStringExtra("name");
				citycode = data.getStringExtra("citycode");
				temp_t1.setText(name1);
				startSearch();
				break;
			case R.id.temp_t2:
				toPointExra = data.getParcelableExtra("point");
				temp_t2.setText(data.getStringExtra("name"));
				citycode = data.getStringExtra("citycode");
				startSearch();
				break;
			}
		}
	}

	/**
	 * City code of the last picked place; while isNull reports it empty, bus queries fall back to
	 * the current location's city code.
	 */
	private String citycode;

	/**
	 * Sends one asynchronous query for the given mode: 1 is bus, 2 is driving and 3 is walking,
	 * and any other value sends nothing. The answer arrives in the matching on...RouteSearched
	 * method, which then asks for the next mode.
	 */
	public void searchRouteResult(int routeType) {

		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				fromPointExra, toPointExra);
		if (routeType == 1) {// 公交路线查询
			log_e(ZHCSLocation.getInstance().getCityCode());
			String cityCode = isNull(citycode) ? ZHCSLocation.getInstance()
					.getCityCode() : citycode;
			// The two zeros are the bus mode and the night-bus flag; bus queries need a city,
			// which driving and walking queries do not.
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
					fromAndTo, 0, cityCode, 0);
			routeSearch.calculateBusRouteAsyn(query);
		} else if (routeType == 2) {// 驾车路线查询
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
					fromAndTo, 0, null, null,
					"");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(query);
		} else if (routeType == 3) {// 步行路线查询
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
					fromAndTo, 0);
			routeSearch.calculateWalkRouteAsyn(query);
		}
	}

	/**
	 * Left empty; this screen's data arrives through the RouteSearch listener methods below.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
		// A null or empty result only logs, and the chain still moves on, so the walk callback
		// still reaches serachFinish.
		if (result != null && result.getPaths() != null
				&& result.getPaths().size() > 0) {
			List<BusPath> paths = result.getPaths();
			for (BusPath busPath : paths) {
				long duration = busPath.getDuration();
				String time = "预计" + ZHCSUtil.transDuration(duration);
				float dist = busPath.getDistance();
				String distance = "总计" + ZHCSUtil.transDistance(dist);
				// The title is built from the bus steps by keeping the text before the first 路 and
				// appending 路转. For example, lines "1路(A--B)" and "K5路(C--D)" give "1路转K5路转", and
				// trimming gives "1路转K5路". Steps without a bus line, such as walking legs, add
				// nothing.
				String name = "";
				List<BusStep> steps = busPath.getSteps();
				for (BusStep busStep : steps) {
					RouteBusLineItem item = busStep.getBusLine();
					if (item != null) {
						String n = item.getBusLineName();
						String[] l = n.split("路");
						name += l[0] + "路转";
					}
				}
				// Drops the trailing 转; when no step has a bus line, the name stays empty.
				if (name.length() > 0) {
					name = name.substring(0, name.length() - 1);
				}
				// Only the bus path slot is filled here; the drive and walk slots are null.
				busRoutes.add(new Route(name, time, distance, busPath, null,
						null, fromPointExra, toPointExra));
			}
		} else {
			log_i("公交路线查询失败");
		}
		searchRouteResult(2);
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		if (result != null && result.getPaths() != null
				&& result.getPaths().size() > 0) {
			List<DrivePath> paths = result.getPaths();
			for (DrivePath drivePath : paths) {
				long duration = drivePath.getDuration();
				String time = "预计" + ZHCSUtil.transDuration(duration);
				float dist = drivePath.getDistance();
				String distance = "总计" + ZHCSUtil.transDistance(dist);
				// Driving rows have no line names, so the title is the distance and the time
				// joined by a comma.
				String name = distance + "," + time;
				carRoutes.add(new Route(name, time, distance, null, drivePath,
						null, fromPointExra, toPointExra));
			}
		} else {
			log_i("驾车路线查询失败");
		}
		searchRouteResult(3);
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		if (result != null && result.getPaths() != null
				&& result.getPaths().size() > 0) {
			List<WalkPath> paths = result.getPaths();
			for (WalkPath walkPath : paths) {
				long duration = walkPath.getDuration();
				String time = "预计" + ZHCSUtil.transDuration(duration);
				float dist = walkPath.getDistance();
				String distance = "总计" + ZHCSUtil.transDistance(dist);
				String name = distance + "," + time;
				walkRoutes.add(new Route(name, time, distance, null, null,
						walkPath, fromPointExra, toPointExra));
			}
		} else {
			log_i("步行路线查询失败");
		}
		// Last link of the chain; the spinner gives way to the list here.
		serachFinish();
	}

	private void serachFinish() {
		route_list.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.GONE);
		temp_t1.setEnabled(true);
		temp_t2.setEnabled(true);
		// Setting the adapter again for the checked tab makes the list redraw from the refilled
		// route lists, because the radio listener only fires when the selection changes.
		int checkedId = radioGroup.getCheckedRadioButtonId();
		switch (checkedId) {
		case R.id.bus_btn:
			route_list.setAdapter(busAdapter);
			break;
		case R.id.walk_btn:
			route_list.setAdapter(walkAdapter);
			break;
		case R.id.car_btn:
			route_list.setAdapter(carAdapter);
			break;
		}
		// The swap listener is attached only here and removed in startSearch, so a swap cannot
		// start a second chain while one is running.
		turnbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LatLonPoint temPoint = toPointExra;
				toPointExra = fromPointExra;
				fromPointExra = temPoint;
				// The label texts swap along with the points, so each label still names its own
				// end.
				String m = temp_t1.getText().toString();
				String t = temp_t2.getText().toString();
				temp_t2.setText(m);
				temp_t1.setText(t);
				// Flipping keytype moves the pickable end to the other label, so it stays with the
				// place that started in the first label.
				if ("1".equals(keytype)) {
					keytype = "2";
				} else {
					keytype = "1";
				}
				startSearch();
			}
		});
	}
}
