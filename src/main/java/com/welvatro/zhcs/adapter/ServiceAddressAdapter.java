/*
 * Lists service points with their name, district and two phone numbers. Tapping the location icon
 * opens a map screen for that address, and tapping either number opens a confirm dialog that
 * places a call. onClick stores the tapped address in addr and which number was tapped in keytype.
 * showContactDialog and CallListener read those fields later, so the dialog always acts on the
 * last tap.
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
import com.welvatro.zhcs.activity.LocationMapActivity;
import com.welvatro.zhcs.model.ServiceAddress;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

/**
 * 服务网点列表Adapter
 */
public class ServiceAddressAdapter extends HemaAdapter implements
		View.OnClickListener {
	private ArrayList<ServiceAddress> address = new ArrayList<ServiceAddress>();
	private XtomListView listView;
	/**
	 * "1" means mobile1; any other value means mobile2 in both the prompt and the call.
	 */
	private String keytype;
	private HemaButtonDialog contactDialog;
	/**
	 * Shared between onClick, the dialog text and CallListener; it holds the address from the last
	 * tap.
	 */
	private ServiceAddress addr;

	public ServiceAddressAdapter(Context mContext, XtomListView listView,
			ArrayList<ServiceAddress> address) {
		super(mContext);
		this.listView = listView;
		this.address = address;
	}

	@Override
	public boolean isEmpty() {
		return (address == null ? 0 : address.size()) == 0;
	}

	@Override
	public int getCount() {
		// Gives 1 for an empty or null list, so a single placeholder row from getEmptyView is
		// shown.
		return (address == null ? 0 : address.size()) == 0 ? 1 : address
				.size();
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
		// Must come before address.get, because the placeholder position 0 has no entry behind it.
		if (isEmpty())
			return getEmptyView(parent);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_serviceaddress, null);
			holder = new ViewHolder();
			findView(holder, convertView);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		ServiceAddress addr = address.get(position);
		setData(position, holder, addr);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, ServiceAddress addr) {
		holder.name.setText(addr.getName());
		holder.district_name.setText(addr.getDistrict_name());
		holder.mobile1.setText(addr.getMobile1());
		holder.mobile2.setText(addr.getMobile2());
		holder.mobile1.setOnClickListener(this);
		holder.mobile2.setOnClickListener(this);
		holder.mobile1.setTag(addr);
		holder.mobile2.setTag(addr);
		holder.tolocation.setOnClickListener(this);
		// The location icon uses the R.id.TAG key while the phone views use the plain tag, so
		// onClick reads each with its matching key.
		holder.tolocation.setTag(R.id.TAG, addr);
	}

	private void findView(ViewHolder holder, View view) {
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.district_name = (TextView) view
				.findViewById(R.id.district_name);
		holder.mobile1 = (TextView) view.findViewById(R.id.mobile1);
		holder.mobile2 = (TextView) view.findViewById(R.id.mobile2);
		holder.tolocation = (ImageView) view.findViewById(R.id.tolocation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tolocation:
			addr = (ServiceAddress) v.getTag(R.id.TAG);
			Intent it = new Intent(mContext, LocationMapActivity.class);
			// Sends the whole ServiceAddress object as an extra, so the model must be Serializable
			// or Parcelable for this overload.
			it.putExtra("address", addr);
			mContext.startActivity(it);
			break;
		case R.id.mobile1:
			addr = (ServiceAddress) v.getTag();
			keytype = "1";
			showContactDialog();
			break;
		case R.id.mobile2:
			addr = (ServiceAddress) v.getTag();
			keytype = "2";
			showContactDialog();
			break;
		}
	}

	private void showContactDialog() {
		// Created once; only the prompt text is refreshed on later shows.
		if (contactDialog == null) {
			contactDialog = new HemaButtonDialog(mContext);
			contactDialog.setLeftButtonText("取消");
			contactDialog.setRightButtonText("呼叫");
			contactDialog.setRightButtonTextColor(mContext.getResources()
					.getColor(R.color.t_a));
			contactDialog.setButtonListener(new CallListener());
		}
		// With keytype "2" the prompt shows mobile2, matching the number CallListener will dial.
		if ("1".equals(keytype)) {
			contactDialog.setText("确认呼叫电话\n" + addr.getMobile1() + "?");
		} else {
			contactDialog.setText("确认呼叫电话\n" + addr.getMobile2() + "?");
		}
		contactDialog.show();
	}

	private class CallListener implements HemaButtonDialog.OnButtonListener {
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			String phone;
			if ("1".equals(keytype)) {
				phone = addr.getMobile1();
			} else {
				phone = addr.getMobile2();
			}
			// ACTION_CALL dials straight away instead of opening the dialer, which on Android
			// needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			mContext.startActivity(intent);
		}
	}

	private class ViewHolder {
		TextView name;
		TextView district_name;
		TextView mobile1;
		TextView mobile2;
		ImageView tolocation;
	}
}
