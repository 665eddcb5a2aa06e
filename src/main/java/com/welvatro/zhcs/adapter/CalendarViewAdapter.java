/*
 * Lets a ViewPager scroll a calendar almost without end by reporting Integer.MAX_VALUE pages while
 * reusing a small fixed array of views. Each page takes the view at its position modulo the array
 * length.
 */
package com.welvatro.zhcs.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.welvatro.zhcs.model.ServiceDay;

import java.util.ArrayList;

/**
 * 日历翻页：页面数量近乎无限，几张日历卡片按 position % 卡片数 循环使用
 */
public class CalendarViewAdapter<V extends View> extends PagerAdapter {
	private V[] views;

	/**
	 * 服务日期由调用者直接交给各张卡片（CalendarCard.setData），这里不保存。
	 */
	public CalendarViewAdapter(V[] views, ArrayList<ServiceDay> days) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 3 views, page 7 uses views[1], the same view as pages 1 and 4.
		V view = views[position % views.length];
		// 同一张卡片会被相隔 views.length 页的页面再次使用，先从原来的位置移走
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 卡片可能已被新的页面使用，这里不移除
	}

	/**
	 * Returns the adapter's own array, not a copy.
	 */
	public V[] getAllItems() {
		return views;
	}
}
