/*
 * Base list adapter whose subclasses supply the rows and, when the adapter is empty, can return
 * getEmptyView: a full-width, centred grey TextView showing emptyString. getItemViewType keeps
 * that placeholder out of view recycling.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 列表适配器基类，无数据时显示一行空提示
 */
public abstract class HemaAdapter extends BaseAdapter {
	protected Context mContext;
	private String emptyString = "暂无数据";

	public HemaAdapter(Context context) {
		mContext = context;
	}

	public void setEmptyString(String emptyString) {
		this.emptyString = emptyString;
	}

	/** 无数据时的那一行不参与复用，不会作为数据行的 convertView 交回 */
	@Override
	public int getItemViewType(int position) {
		// IGNORE_ITEM_VIEW_TYPE stops the list from recycling the placeholder, so a subclass never
		// receives it as convertView for a data row.
		return isEmpty() ? IGNORE_ITEM_VIEW_TYPE : 0;
	}

	/** 无数据时的那一行 */
	protected View getEmptyView(ViewGroup parent) {
		// 30 dp converted to pixels; at density 2.0 this gives 60 px of padding on each side.
		int padding = (int) (30 * mContext.getResources().getDisplayMetrics().density);
		TextView view = new TextView(mContext);
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		view.setPadding(padding, padding, padding, padding);
		view.setTextColor(Color.GRAY);
		view.setText(emptyString);
		return view;
	}
}
