/*
 * Hosts a fixed list of fragments in a ViewPager by switching their visibility. The constructor
 * adds and hides every fragment in one transaction and flushes it at once. After that,
 * instantiateItem and destroyItem only queue show and hide calls into one shared transaction,
 * which finishUpdate commits and flushes at the end of each ViewPager update.
 */
package com.welvatro.zhcs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 以Fragment为页面的PagerAdapter。所有Fragment一开始就加到ViewPager中并隐藏，
 * 页面被ViewPager创建时显示，被销毁时隐藏，因此Fragment不会重建，也不依赖页面切换监听。
 */
public class FragmentViewPagerAdapter extends PagerAdapter {
	private FragmentManager fragmentManager;
	private ArrayList<Fragment> fragments;
	/**
	 * The transaction open for the current update; null between updates.
	 */
	private FragmentTransaction curTransaction;

	public FragmentViewPagerAdapter(FragmentManager fragmentManager,
			ViewPager viewPager, ArrayList<Fragment> fragments) {
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (Fragment fragment : fragments) {
			transaction.add(viewPager.getId(), fragment);
			transaction.hide(fragment);
		}
		transaction.commitAllowingStateLoss();
		// Executed immediately so each fragment's view exists before ViewPager calls
		// isViewFromObject.
		fragmentManager.executePendingTransactions();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		getTransaction().show(fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		getTransaction().hide((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (curTransaction != null) {
			curTransaction.commitAllowingStateLoss();
			curTransaction = null;
			// Flushing right away applies the show and hide calls before the next update starts.
			fragmentManager.executePendingTransactions();
		}
	}

	private FragmentTransaction getTransaction() {
		// Created lazily, so all the show and hide calls of one update share a single commit.
		if (curTransaction == null) {
			curTransaction = fragmentManager.beginTransaction();
		}
		return curTransaction;
	}
}
