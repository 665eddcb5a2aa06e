/*
 * Lists Blog entries as rows with a date, a title and an image loaded from the entry's image URL.
 * Tapping a row opens WebviewActivity on a relative path built from that entry's id. getCount
 * reports one row for an empty or null list, and getView fills it with getEmptyView. Rows are
 * recycled through a ViewHolder under a keyed tag. setData rebinds the text, hands a ZHCSImageTask
 * for the image to the XtomListView under the row's position, and resets the click listener and
 * the Blog tag that onClick reads.
 */
package com.welvatro.zhcs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSImageTask;
import com.welvatro.zhcs.activity.WebviewActivity;
import com.welvatro.zhcs.model.Blog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

public class MarketAdapter extends HemaAdapter implements View.OnClickListener {
	/**
	 * setData queues image tasks on this list view.
	 */
	private XtomListView listView;
	private ArrayList<Blog> blogs = new ArrayList<Blog>();

	public MarketAdapter(Context mContext, XtomListView listView,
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
		// For example, an empty list gives 1 row for the empty view, and 3 blogs give 3.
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
			// This check must come first, because blogs.get below would fail on an empty or null
			// list.
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_market, null);
			holder = new ViewHolder();
			findView(holder, convertView);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Blog blog = blogs.get(position);

		setData(position, holder, blog);
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView regdate;
		TextView title;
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
		// The date is formatted as yyyy-MM-dd before display.
		holder.regdate.setText(XtomTimeUtil.TransTime(
				blog.getRegdate(), "yyyy-MM-dd"));
		try {
			String path = blog.getImgurl();
			// new URL throws MalformedURLException for a string with no recognized protocol, such
			// as "pic.jpg"; the row then gets the default drawable instead of a load task.
			URL url = new URL(path);
			XtomImageTask task = new ZHCSImageTask(holder.img, url, mContext,
					"2");
			// The task is registered under this row's position, at index 0, as the only task this
			// method queues per row.
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			// Setting the default drawable here stops a recycled row from keeping the previous
			// entry's image.
			holder.img.setImageResource(R.drawable.default_image_l);
		}
		holder.title.setText(blog.getName());
		holder.allitem.setOnClickListener(this);
		// onClick reads this tag, so it is set again whenever a recycled row is bound.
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
		holder.regdate = (TextView) parent.findViewById(R.id.regdate);
		holder.img = (ImageView) parent.findViewById(R.id.img);
		holder.title = (TextView) parent.findViewById(R.id.title);
	}

	@Override
	public void onClick(View v) {
		Blog blog = (Blog) v.getTag();
		switch (v.getId()) {
		case R.id.allitem:

			Intent intent = new Intent(mContext, WebviewActivity.class);
			// The id is appended to a fixed relative path; id 7 gives "parm/market_blog_get/id/7".
			intent.putExtra("url", "parm/market_blog_get/id/" + blog.getId());
			mContext.startActivity(intent);
			break;
		}
	}
}
