/*
 * Lists map point-of-interest search results and, when a row is tapped, returns that place's
 * point, title and city code to the hosting search activity as its result, then closes it. The
 * constructor casts its context to SearchLocationActivity, so the adapter works only inside that
 * activity.
 */
package com.welvatro.zhcs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.activity.SearchLocationActivity;

import java.util.ArrayList;

public class SearchLocationAdapter extends HemaAdapter {
	private SearchLocationActivity mContext;
	private ArrayList<PoiItem> ps;

	public SearchLocationAdapter(Context mContext, ArrayList<PoiItem> ps) {
		super(mContext);
		// Throws ClassCastException if the context is any other kind of activity or context.
		this.mContext = (SearchLocationActivity) mContext;
		this.ps = ps;
	}

	@Override
	public boolean isEmpty() {
		return ps == null || ps.size() == 0;
	}

	@Override
	public int getCount() {
		// One placeholder row when empty; getView then returns the empty view for it.
		return isEmpty() ? 1 : ps.size();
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
		PoiHolder h;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_search_location, null);
			h = new PoiHolder();
			findView(h, convertView);
			convertView.setTag(R.id.TAG_VIEWHOLDER, h);
		} else {
			h = (PoiHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		setData(h, position, convertView);
		return convertView;
	}

	private void setData(PoiHolder h, int position, View v) {
		PoiItem poi = ps.get(position);
		h.name.setText(poi.getTitle());
		h.address.setVisibility(View.VISIBLE);
		h.address.setText(poi.getSnippet());
		// The separator line shows only on the last row; with 3 results only position 2 shows it,
		// and earlier rows keep its space as INVISIBLE.
		if (ps.size() == position + 1) {
			h.line.setVisibility(View.VISIBLE);
		} else {
			h.line.setVisibility(View.INVISIBLE);
		}
		// The plain tag holds the POI, while the holder sits under TAG_VIEWHOLDER, so the two do
		// not overwrite each other.
		v.setTag(poi);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PoiItem p = (PoiItem) v.getTag();
				// Returns the activity's own launch intent, with extras "point", "name" and
				// "citycode" added, as the result data.
				Intent it = mContext.getIntent();
				LatLonPoint llp = p.getLatLonPoint();
				it.putExtra("point", llp);
				it.putExtra("name", p.getTitle());
				it.putExtra("citycode", p.getCityCode());
				mContext.setResult(Activity.RESULT_OK, it);
				mContext.finish();
			}
		});

	}

	private void findView(PoiHolder h, View v) {
		h.name = (TextView) v.findViewById(R.id.poi_name);
		h.address = (TextView) v.findViewById(R.id.poi_address);
		h.line = v.findViewById(R.id.poi_line);
	}

	private class PoiHolder {
		TextView name;
		TextView address;
		View line;
	}
}
