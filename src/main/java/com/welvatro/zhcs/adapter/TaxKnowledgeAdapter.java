/*
 * Lists article titles, and tapping a row opens WebviewActivity with a path built from that
 * article's id. getView binds each row's tag to its Blog, and onClick reads the tag back to build
 * the path.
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

import xtom.frame.view.XtomListView;

/**
 * 涉税知识
 */
public class TaxKnowledgeAdapter extends HemaAdapter implements View.OnClickListener {
	private ArrayList<Blog> blogs = new ArrayList<Blog>();
	private XtomListView listView;

	public TaxKnowledgeAdapter(Context mContext, XtomListView listView,
			ArrayList<Blog> blogs) {
		super(mContext);
		this.listView = listView;
		this.blogs = blogs;
	}

	@Override
	public boolean isEmpty() {
		// A null list is treated as empty instead of throwing.
		return (blogs == null ? 0 : blogs.size()) == 0;
	}

	@Override
	public int getCount() {
		// Returns 1 when empty so a placeholder row from getEmptyView is shown; with 5 articles it
		// returns 5.
		return (blogs == null ? 0 : blogs.size()) == 0 ? 1 : blogs.size();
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
		// Must come before blogs.get, because the placeholder row has no article behind it.
		if (isEmpty())
			return getEmptyView(parent);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_taxknowledge, null);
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

	private void setData(int position, ViewHolder holder, Blog blog) {
		holder.name.setText(blog.getName());
		holder.allitem.setOnClickListener(this);
		// The tag is reset on every bind because recycled rows may still hold another article.
		holder.allitem.setTag(blog);
	}

	private void findView(ViewHolder holder, View view) {
		holder.allitem = view.findViewById(R.id.allitem);
		holder.name = (TextView) view.findViewById(R.id.name);
	}

	@Override
	public void onClick(View v) {
		Blog blog = (Blog) v.getTag();
		switch (v.getId()) {
		case R.id.allitem:
			Intent intent = new Intent(mContext, WebviewActivity.class);
			// For an article with id "12" the extra is "parm/guide_blog_get/id/12".
			intent.putExtra("url", "parm/guide_blog_get/id/" + blog.getId());
			mContext.startActivity(intent);
			break;
		}
	}

	private class ViewHolder {
		View allitem;
		TextView name;
	}

}
