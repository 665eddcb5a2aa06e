/*
 * Shows Blog entries as rows with a title and a second line of date plus nickname, and opens
 * WebviewActivity on a relative path built from the tapped entry's id. An empty or null list
 * yields a single row from getEmptyView, because getCount reports 1 and getView checks isEmpty
 * first. Rows are inflated once and their views cached in a ViewHolder under a keyed tag. setData
 * rebinds them on every call and also resets the click listener and the Blog tag that onClick
 * reads back.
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
import com.welvatro.zhcs.model.Blog;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

public class LawAdapter extends HemaAdapter implements View.OnClickListener {
	private XtomListView listView;
	private ArrayList<Blog> blogs = new ArrayList<Blog>();

	public LawAdapter(Context mContext, XtomListView listView,
			ArrayList<Blog> blogs) {
		super(mContext);
		this.listView = listView;
		this.blogs = blogs;
	}

	public boolean isEmpty() {
		return (blogs == null ? 0 : blogs.size()) == 0;
	}

	@Override
	public int getCount() {
		int count = (blogs == null ? 0 : blogs.size());
		// Size 0 or a null list reports 1 row for the empty view; otherwise this is the real size.
		return count == 0 ? 1 : blogs.size();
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
			// This must run before blogs.get, which would fail on an empty or null list.
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_announce_1, null);
			holder = new ViewHolder();
			findView(holder, convertView);
			// The tag is keyed, so the plain Blog tag set on allitem in setData stays separate
			// from it.
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Blog blog = blogs.get(position);

		setData(position, holder, blog);
		return convertView;
	}

	private class ViewHolder {
		TextView name;// 标题
		TextView content;// 日期
		View allitem;
	}

	/**
	 * 根据数据设置View内容
	 * 
	 * @param position
	 * @param holder
	 * @param blog
	 */
	private void setData(int position, ViewHolder holder, Blog blog) {
		holder.name.setText(blog.getName());
		// The raw regdate is turned into a yyyy-MM-dd string through XtomTimeUtil before it is
		// shown.
		String time = XtomTimeUtil.TransTime(blog.getRegdate(), "yyyy-MM-dd");
		// Date and nickname share one TextView, separated by four spaces.
		holder.content.setText(time + "    " + blog.getNickname());
		holder.allitem.setOnClickListener(this);
		// onClick depends on this tag, so it is reset here for recycled rows.
		holder.allitem.setTag(blog);
	}

	/**
	 * 找控件
	 * 
	 * @param holder
	 * @param parent
	 */
	private void findView(ViewHolder holder, View parent) {
		holder.allitem = parent.findViewById(R.id.allitem);
		holder.name = (TextView) parent.findViewById(R.id.name);
		holder.content = (TextView) parent.findViewById(R.id.content);

	}

	@Override
	public void onClick(View v) {
		Blog blog = (Blog) v.getTag();
		switch (v.getId()) {
		case R.id.allitem:

			Intent intent = new Intent(mContext, WebviewActivity.class);
			// The id is appended to a fixed relative path; id 12 gives "parm/law_blog_get/id/12".
			intent.putExtra("url", "parm/law_blog_get/id/" + blog.getId());
			mContext.startActivity(intent);
			break;
		}
	}
}
