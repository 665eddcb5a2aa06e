/*
 * Shows the two-tab financial market screen on top of TabPagerActivity, supplying its title and a
 * MarketPagerAdapter with one page per keytype.
 */
package com.welvatro.zhcs.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;

import com.welvatro.zhcs.R;
import com.welvatro.zhcs.adapter.MarketPagerAdapter;

import java.util.ArrayList;

/**
 * 金融超市：贷款产品（keytype "1"）、银行服务（keytype "2"）
 */
public class MarketActivity extends TabPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_market);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getTitleText() {
		return "金融超市";
	}

	@Override
	protected PagerAdapter createPagerAdapter() {
		// Page order follows the keytypes in the class comment: the first tab gets "1" and the
		// second gets "2".
		ArrayList<MarketPagerAdapter.Params> list = new ArrayList<MarketPagerAdapter.Params>();
		list.add(new MarketPagerAdapter.Params("1", ""));
		list.add(new MarketPagerAdapter.Params("2", ""));
		return new MarketPagerAdapter(mContext, list);
	}
}
