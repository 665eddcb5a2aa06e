/*
 * Searches places by keyword within the current city and lists the hits. The search button checks
 * for a non-empty keyword and calls search. search runs an asynchronous POI query whose callback
 * replaces the shared pois list and refreshes the list view. No server request is made, so the
 * data callbacks are empty.
 */
package com.welvatro.zhcs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSLocation;
import com.welvatro.zhcs.adapter.SearchLocationAdapter;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

/**
 * 搜索地点；点选一项后由 SearchLocationAdapter 在本页的 Intent 里放入 point/name/citycode 并返回
 */
public class SearchLocationActivity extends ZHCSActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private EditText keywordEditText;
	private Button searchButton;
	private ListView listView;
	/**
	 * Shared with the adapter by reference and refilled in place on every search.
	 */
	private ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
	private SearchLocationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchlocation);
		super.onCreate(savedInstanceState);
	}

	private void search(String keyword) {
		// The query is limited to the city code held by ZHCSLocation.
		String citycode = ZHCSLocation.getInstance().getCityCode();
		PoiSearch.Query query = new PoiSearch.Query(keyword, "", citycode);
		PoiSearch poiSearch = new PoiSearch(mContext, query);
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult result, int rCode) {
				// The dialog opened before searchPOIAsyn is closed here whatever the outcome.
				cancelProgressDialog();
				// Old results are cleared first, so a null result or a null POI list shows as an
				// empty list rather than the previous search.
				pois.clear();
				if (result != null && result.getPois() != null) {
					pois.addAll(result.getPois());
				}
				freshData();
			}
		});
		// Shown before the query starts, so it is already up when the asynchronous callback closes
		// it.
		showProgressDialog("正在搜索");
		poiSearch.searchPOIAsyn();
	}

	private void freshData() {
		// The adapter is built on the first result and only notified after that, with 没有找到相关地点 as
		// the text for an empty list.
		if (adapter == null) {
			adapter = new SearchLocationAdapter(this, pois);
			adapter.setEmptyString("没有找到相关地点");
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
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
		keywordEditText = (EditText) findViewById(R.id.keyword);
		searchButton = (Button) findViewById(R.id.search);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleText.setText("选择地点");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = keywordEditText.getText().toString().trim();
				// The keyword is trimmed first, so one made only of spaces is refused with a
				// toast.
				if (keyword.length() < 1) {
					XtomToastUtil.showShortToast(mContext, "请输入关键字");
					return;
				}
				search(keyword);
			}
		});
	}
}
