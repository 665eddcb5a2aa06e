/*
 * Binds a list of notices to a list view and falls back to a single empty-state row when the list
 * is null or empty. getView reuses rows through a ViewHolder stored under a tag key. Each row's
 * clickable area carries its Notice as the plain tag, so the shared onClick can open that notice's
 * page.
 */
package com.welvatro.zhcs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.activity.WebviewActivity;
import com.welvatro.zhcs.model.Notice;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

/**
 * 通知列表：每行显示标题和发布日期，点击后在WebviewActivity中打开通知页面
 */
public class NoticeAdapter extends HemaAdapter implements View.OnClickListener {
	private ArrayList<Notice> notices;

	public NoticeAdapter(Context mContext, XtomListView listView,
			ArrayList<Notice> notices) {
		super(mContext);
		this.notices = notices;
	}

	@Override
	public boolean isEmpty() {
		return notices == null || notices.size() == 0;
	}

	@Override
	public int getCount() {
		// An empty list still reports one row, which getView fills with the empty view.
		return isEmpty() ? 1 : notices.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		// A recycled row without a holder, such as the empty-state view, is not reused, and a new
		// row is inflated instead.
		if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_notice, null);
			holder = new ViewHolder();
			holder.allitem = convertView.findViewById(R.id.allitem);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Notice notice = notices.get(position);
		holder.name.setText(notice.getName());
		// The registration time is shown as year-month-day only.
		holder.content.setText(XtomTimeUtil.TransTime(notice.getRegdate(), "yyyy-MM-dd"));
		holder.allitem.setOnClickListener(this);
		// The Notice goes into the plain tag, separate from the holder's keyed tag, so onClick can
		// read it.
		holder.allitem.setTag(notice);
		return convertView;
	}

	private class ViewHolder {
		View allitem;
		TextView name;
		TextView content;
	}

	@Override
	public void onClick(View v) {
		// The adapter is the listener for every row, so the clicked notice comes from the view's
		// tag.
		Notice notice = (Notice) v.getTag();
		switch (v.getId()) {
		case R.id.allitem:
			Intent intent = new Intent(mContext, WebviewActivity.class);
			// 例如 id 12 打开 "parm/notice_get/id/12"
			intent.putExtra("url", "parm/notice_get/id/" + notice.getId());
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
