/*
 * Binds a list of Blog entries to rows that show each entry's name, and opens JHJDActivity with
 * the tapped Blog passed under the "blog" extra. getCount and getView work together so that an
 * empty or null list still gives one row, which getEmptyView fills. Rows are inflated once and
 * then recycled through a ViewHolder stored on the row under a keyed tag. setData rebinds the
 * click target and its Blog tag on every call, so a recycled row never keeps an old entry.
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
import com.welvatro.zhcs.activity.JHJDActivity;
import com.welvatro.zhcs.model.Blog;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

public class JHJDAdapter extends HemaAdapter implements View.OnClickListener {
	private XtomListView listView;
	/**
	 * Holds the Blog from the most recently clicked row; only onClick writes it.
	 */
	private Blog blog;
	private ArrayList<Blog> blogs = new ArrayList<Blog>();

	public JHJDAdapter(Context mContext, XtomListView listView,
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
		// With no data this reports one row so getView can show the empty view; for example, null
		// or size 0 gives 1, and size 5 gives 5.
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
			// This check must come before blogs.get, which would fail on an empty or null list.
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_jhjd, null);
			holder = new ViewHolder();
			findView(holder, convertView);
			// The tag is keyed, so it does not clash with the plain tag that setData puts on the
			// allitem view.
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

		holder.allitem.setOnClickListener(this);
		// onClick reads this tag back, so it must be set again each time a recycled row is bound.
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

	}

	@Override
	public void onClick(View v) {
		blog = (Blog) v.getTag();
		switch (v.getId()) {
		case R.id.allitem:

			Intent intent = new Intent(mContext, JHJDActivity.class);
			// This putExtra overload resolves only if Blog is Serializable or Parcelable.
			intent.putExtra("blog", blog);
			mContext.startActivity(intent);

			break;
		}
	}
}
