/*
 * Backs a list of routes, turning each Route into a row of three text fields filled from its name,
 * time and distance getters. When the list is null or empty, the adapter reports a single row and
 * getView returns the empty view for it. Otherwise rows map one to one onto the routes.
 */
package com.welvatro.zhcs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.model.Route;

import java.util.ArrayList;

/**
 * 路线列表：每行显示路线名称、预计时间和总距离
 */
public class RouteListAdapter extends HemaAdapter {
	/**
	 * Kept by reference and read on every call, so later changes to the caller's list show on the
	 * next refresh.
	 */
	private ArrayList<Route> routes;

	public RouteListAdapter(Context mContext, ArrayList<Route> routes) {
		super(mContext);
		this.routes = routes;
	}

	@Override
	public boolean isEmpty() {
		return routes == null || routes.size() == 0;
	}

	@Override
	public int getCount() {
		// Empty data yields 1, the placeholder row, not 0.
		return isEmpty() ? 1 : routes.size();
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
		// A recycled view without a holder under this tag is inflated afresh rather than cast. The
		// empty placeholder is one such view.
		if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_route, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Route route = routes.get(position);
		holder.name.setText(route.getName());
		holder.time.setText(route.getTime());
		holder.distance.setText(route.getDistance());
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView time;
		TextView distance;
	}
}
