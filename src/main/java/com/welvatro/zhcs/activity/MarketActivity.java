package com.welvatro.zhcs.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.adapter.MarketPagerAdapter;

import java.util.ArrayList;

/**
 * 金融超市：贷款产品（keytype "1"）、银行服务（keytype "2"）
 */
public class MarketActivity extends ZHCSActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private RadioGroup type;
	private ViewPager viewpager;
	private MarketPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_market);
		super.onCreate(savedInstanceState);
		initData();
	}

	private void initData() {
		int curr = viewpager.getCurrentItem();
		adapter = new MarketPagerAdapter(mContext, getParams_2());
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(curr);
	}

	/**
	 * Index 0 pairs with rbt0 and 1 with rbt1.
	 */
	private ArrayList<MarketPagerAdapter.Params> getParams_2() {
		ArrayList<MarketPagerAdapter.Params> list = new ArrayList<MarketPagerAdapter.Params>();
		list.add(new MarketPagerAdapter.Params("1", ""));
		list.add(new MarketPagerAdapter.Params("2", ""));
		return list;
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
		type = (RadioGroup) findViewById(R.id.type);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleText.setText("金融超市");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		type.setOnCheckedChangeListener(new TypeListener());
		viewpager.setOffscreenPageLimit(100);
		viewpager.setOnPageChangeListener(new PageChangeListener());
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				type.check(R.id.rbt0);
				break;
			case 1:
				type.check(R.id.rbt1);
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

	private class TypeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup arg0, int id) {
			switch (id) {
			case R.id.rbt0:
				viewpager.setCurrentItem(0);
				break;
			case R.id.rbt1:
				viewpager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	}
}
