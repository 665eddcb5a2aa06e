/*
 * Runs a three-step province, city and district picker over tables built into the class, reusing
 * one ListView whose adapter is replaced at each step. level, province and city record the current
 * position. Back steps up one level before closing the screen, and picking a district returns the
 * joined names to the caller. No network requests are made, so the network callbacks are empty.
 */
package com.welvatro.zhcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;

/**
 * 选择地区：省 → 市 → 区，返回 "fDistrict" = "省,市,区"
 */
public class CityPickerActivity extends ZHCSActivity {
	private static final String[] PROVINCES = { "山东省", "北京市", "上海市", "江苏省" };
	/**
	 * The tables are indexed in parallel: CITIES[p] lists the cities of PROVINCES[p], and
	 * DISTRICTS[p][c] lists the districts of CITIES[p][c]. Adding an entry to one table without
	 * the others leads to an index out of bounds.
	 */
	private static final String[][] CITIES = {
			{ "济南市", "青岛市", "烟台市" },
			{ "北京市" },
			{ "上海市" },
			{ "南京市", "苏州市" } };
	private static final String[][][] DISTRICTS = {
			{ { "历下区", "市中区", "槐荫区", "天桥区", "历城区", "长清区" },
					{ "市南区", "市北区", "黄岛区", "崂山区", "李沧区", "城阳区" },
					{ "芝罘区", "福山区", "牟平区", "莱山区" } },
			{ { "东城区", "西城区", "朝阳区", "海淀区", "丰台区" } },
			{ { "黄浦区", "徐汇区", "长宁区", "浦东新区" } },
			{ { "玄武区", "秦淮区", "鼓楼区", "建邺区" },
					{ "姑苏区", "虎丘区", "吴中区", "相城区" } } };

	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private ListView listView;
	/** 0 省, 1 市, 2 区 */
	private int level = 0;
	/**
	 * These are the positions picked at levels 0 and 1. Going back leaves them as they are, and
	 * the next pick overwrites them.
	 */
	private int province;
	private int city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_citypicker);
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because showLevel uses titleText and listView, which findView
		// fills.
		showLevel(0);
	}

	private void showLevel(int level) {
		// The parameter shadows the field, so the field is updated first and every later click is
		// read against the level now shown.
		this.level = level;
		String[] names;
		if (level == 0) {
			names = PROVINCES;
			titleText.setText("选择省份");
		} else if (level == 1) {
			// Level 1 shows the chosen province's name as the title, and level 2 shows the chosen
			// city's name.
			names = CITIES[province];
			titleText.setText(PROVINCES[province]);
		} else {
			names = DISTRICTS[province][city];
			titleText.setText(CITIES[province][city]);
		}
		listView.setAdapter(new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, names));
	}

	/**
	 * Goes up one level; false when already at the province list.
	 */
	private boolean back() {
		if (level == 0)
			return false;
		showLevel(level - 1);
		return true;
	}

	@Override
	protected boolean onKeyBack() {
		// At the province list back() returns false and nothing changes here; at deeper levels it
		// moves up and returns true.
		return back();
	}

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
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title button steps up a level and closes the screen only from the province
				// list.
				if (!back()) {
					finish();
				}
			}
		});
		titleRight.setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (level == 0) {
					province = position;
					showLevel(1);
				} else if (level == 1) {
					city = position;
					showLevel(2);
				} else {
					// The launching intent is reused as the result. For example, 山东省, then 青岛市,
					// then position 3 returns "山东省,青岛市,崂山区".
					Intent it = getIntent();
					it.putExtra("fDistrict", PROVINCES[province] + ","
							+ CITIES[province][city] + ","
							+ DISTRICTS[province][city][position]);
					setResult(RESULT_OK, it);
					finish();
				}
			}
		});
	}
}
