/*
 * Shows a list of blog entries in which each row gives the entry's name and, below it, its date
 * and nickname. Tapping a row opens a web view for that entry's id. When the list is null or
 * empty, the adapter reports a single row, and getView fills that row with the empty view. Rows
 * keep their child views in a ViewHolder, which is stored on the recycled row.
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

public class AnnounceAdapter extends HemaAdapter implements View.OnClickListener{
	private ArrayList<Blog> blogs = new ArrayList<Blog>();		//数据源
	private XtomListView listView;

	public AnnounceAdapter(Context mContext, XtomListView listView,ArrayList<Blog> blogs) {
		super(mContext);
		this.listView=listView;
		this.blogs = blogs;
	}

	@Override
	public boolean isEmpty() {
		int size = blogs == null ? 0 : blogs.size();
		return size == 0;
	}
	
	@Override
	public int getCount() {
		int size = blogs == null ? 0 : blogs.size();
		// A null or empty list still counts as one row, so the list shows the empty placeholder
		// rather than nothing.
		return size == 0 ? 1 : blogs.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_announce, null);
			holder = new ViewHolder();
			findView(holder, convertView);
			// The holder is stored under a keyed tag, so a recycled convertView gives back the
			// same holder without looking up its children again.
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Blog blog = blogs.get(position);
		setData(position, holder, blog);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, Blog blog) {
		holder.name.setText(blog.getName());
		// The regdate is formatted to the "yyyy-MM-dd" pattern and joined to the nickname with
		// four spaces.
		holder.content.setText(XtomTimeUtil.TransTime(blog.getRegdate(), "yyyy-MM-dd")+"    "+blog.getNickname());
		holder.allitem.setOnClickListener(this);
		// Every row shares this adapter as its click listener, so the Blog stored as the row's tag
		// is what tells onClick which entry was tapped; each bind replaces it.
		holder.allitem.setTag(blog);
	}

	private class ViewHolder {
		View allitem;
		TextView name;
		TextView content;
	}

	private void findView(ViewHolder holder, View convertView) {
		holder.allitem= convertView.findViewById(R.id.allitem);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.content = (TextView) convertView.findViewById(R.id.content);
	}

	@Override
	public void onClick(View v) {
		 Blog blog = (Blog) v.getTag();
		 switch (v.getId()) {
		case R.id.allitem:
			 Intent intent=new Intent(mContext, WebviewActivity.class);
			 // The url extra is a relative path ending in the entry id, so an id of 42 gives
			 // "parm/cst_blog_get/id/42".
			 intent.putExtra("url", "parm/cst_blog_get/id/"+blog.getId());
			 mContext.startActivity(intent);
			break;

		default:
			break;
		}

	}
	
}
