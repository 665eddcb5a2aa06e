/*
 * Base for screens made of a tab row over a ViewPager. A subclass sets its layout and then calls
 * onCreate here, which lets the base flow find the views before installing the subclass's adapter.
 * setListener shows the subclass's title and keeps tab n and page n in step in both directions.
 * The layout must provide the title views, a RadioGroup with id type and a ViewPager with id
 * viewpager.
 */
package com.welvatro.zhcs.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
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

/**
 * 标签加分页的页面（办税助手、税法知识、金融超市）：第n个标签对应第n页，两者同步
 */
public abstract class TabPagerActivity extends ZHCSActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private RadioGroup type;
	private ViewPager viewpager;

	/** 标题 */
	protected abstract String getTitleText();

	/** 各页的适配器 */
	protected abstract PagerAdapter createPagerAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, by which time findView has set viewpager.
		viewpager.setAdapter(createPagerAdapter());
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
		titleText.setText(getTitleText());
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// The checked button's index among the group's children is the page to show, so
				// the third button selects page 2.
				viewpager.setCurrentItem(group.indexOfChild(group.findViewById(id)));
			}
		});
		// A limit of 100 keeps every page of these small adapters alive instead of rebuilding
		// pages that scroll out of view.
		viewpager.setOffscreenPageLimit(100);
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checks the tab at the same index. Checking a tab that is already checked, or
				// selecting the current page, fires no further event, so the two listeners settle
				// after one round. The group needs at least as many children as the adapter has
				// pages.
				type.check(type.getChildAt(position).getId());
			}
		});
	}
}
