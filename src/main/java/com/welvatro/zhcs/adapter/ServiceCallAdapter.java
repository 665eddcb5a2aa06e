/*
 * Lists service phone contacts by name and number. Tapping a row's call icon stores that contact
 * in the field blog and shows a confirm dialog. Confirming then places a call to that contact's
 * number. The dialog is built once and reused, and it reads blog when shown and again when
 * confirmed.
 */
package com.welvatro.zhcs.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.model.Blog;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

/**
 * 服务电话适配器
 */
public class ServiceCallAdapter extends HemaAdapter implements View.OnClickListener {
	private ArrayList<Blog> blogs = new ArrayList<Blog>();
	private XtomListView listView;
	private HemaButtonDialog callDialog;
	/**
	 * The contact from the last tapped call icon, shared by the dialog text and the call it
	 * places.
	 */
	private Blog blog;

	public ServiceCallAdapter(Context mContext, XtomListView listView,
			ArrayList<Blog> blogs) {
		super(mContext);
		this.listView = listView;
		this.blogs = blogs;
	}

	@Override
	public boolean isEmpty() {
		return (blogs == null ? 0 : blogs.size()) == 0;
	}

	@Override
	public int getCount() {
		// Gives 1 for an empty or null list, so getView shows a single placeholder row.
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
		if (isEmpty())
			return getEmptyView(parent);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_servicecall, null);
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
		holder.mobile.setText(blog.getMobile());
		holder.call.setOnClickListener(this);
		// Stored under R.id.TAG, so onClick must read it with the same key.
		holder.call.setTag(R.id.TAG, blog);

	}

	private void findView(ViewHolder holder, View view) {
		holder.allitem = view.findViewById(R.id.allitem);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.mobile = (TextView) view.findViewById(R.id.mobile);
		holder.call = (ImageView) view.findViewById(R.id.call);
	}

	@Override
	public void onClick(View v) {
		// Read before the switch; the call icon is the only view given this listener, and it
		// always carries a Blog under this key.
		blog = (Blog) v.getTag(R.id.TAG);
		switch (v.getId()) {
		case R.id.call:
			showCallDialog();
			break;
		}
	}

	private void showCallDialog() {
		// Created and styled once; later calls only refresh the prompt.
		if (callDialog == null) {
			callDialog = new HemaButtonDialog(mContext);
			callDialog.setLeftButtonText("取消");
			callDialog.setRightButtonText("呼叫");
			callDialog.setRightButtonTextColor(mContext.getResources().getColor(
					R.color.t_a));
			callDialog.setButtonListener(new ButtonListener());
		}
		callDialog.setText("确认呼叫电话\n" + blog.getMobile() + "?");
		callDialog.show();
	}

	private class ButtonListener implements HemaButtonDialog.OnButtonListener {
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			// The number is read again at confirmation, so it belongs to the contact whose icon
			// was tapped last.
			String phone = blog.getMobile();
			// ACTION_CALL dials straight away, which on Android needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			mContext.startActivity(intent);
		}
	}

	private class ViewHolder {
		View allitem;
		TextView name;
		TextView mobile;
		ImageView call;
	}
}
