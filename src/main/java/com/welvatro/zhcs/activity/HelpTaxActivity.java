/*
 * Shows the three-tab tax helper screen. The layout is set first, TabPagerActivity wires the title
 * and the tabs, and this class supplies the title and one HelpPagerAdapter page per tab.
 */
package com.welvatro.zhcs.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;

import com.welvatro.zhcs.R;
import com.welvatro.zhcs.adapter.HelpPagerAdapter;

import java.util.ArrayList;

/**
 * 办税助手：网址导航、办税日历、办税地图
 */
public class HelpTaxActivity extends TabPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_helptax);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getTitleText() {
		return "办税助手";
	}

	@Override
	protected PagerAdapter createPagerAdapter() {
		// List order is page order, and TabPagerActivity pairs page n with tab child n, so the tab
		// group in activity_helptax needs three children.
		ArrayList<HelpPagerAdapter.Params> list = new ArrayList<HelpPagerAdapter.Params>();
		list.add(new HelpPagerAdapter.Params("1", ""));
		list.add(new HelpPagerAdapter.Params("2", ""));
		list.add(new HelpPagerAdapter.Params("3", ""));
		return new HelpPagerAdapter(mContext, list);
	}
}
