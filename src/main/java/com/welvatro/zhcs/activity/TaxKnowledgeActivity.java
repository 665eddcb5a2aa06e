/*
 * Shows the two-tab tax knowledge screen on top of TabPagerActivity, supplying its title and one
 * TaxKnowledgePagerAdapter page per tab.
 */
package com.welvatro.zhcs.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;

import com.welvatro.zhcs.R;
import com.welvatro.zhcs.adapter.TaxKnowledgePagerAdapter;

import java.util.ArrayList;

/**
 * 税法知识：办税指南、法律法规
 */
public class TaxKnowledgeActivity extends TabPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_taxknowledge);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getTitleText() {
		return "税法知识";
	}

	@Override
	protected PagerAdapter createPagerAdapter() {
		// The first entry backs the first tab and the second backs the next, in the order given in
		// the class comment.
		ArrayList<TaxKnowledgePagerAdapter.Params> list = new ArrayList<TaxKnowledgePagerAdapter.Params>();
		list.add(new TaxKnowledgePagerAdapter.Params("1", ""));
		list.add(new TaxKnowledgePagerAdapter.Params("2", ""));
		return new TaxKnowledgePagerAdapter(mContext, list);
	}
}
