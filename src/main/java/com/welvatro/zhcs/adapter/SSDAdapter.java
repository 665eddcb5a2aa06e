/*
 * Shows a list of box orders, one row per order, and turns taps on a row into a detail screen, an
 * unlock-code dialog, or a confirm dialog that sends an operation request. getView inflates or
 * reuses a row, and setData uses the order's status string to choose the status label, which
 * action buttons show and what they say. Each clickable view carries its order as a tag. onClick
 * copies that order into the shared field order and sets keytype. The confirm dialog's right
 * button then sends keytype and that order's id through the network worker, so the most recent tap
 * decides what is sent.
 */
package com.welvatro.zhcs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSApplication;
import com.welvatro.zhcs.ZHCSNetWorker;
import com.welvatro.zhcs.activity.SSDActivity;
import com.welvatro.zhcs.activity.SSDDetailActivity;
import com.welvatro.zhcs.model.BoxOrder;
import com.welvatro.zhcs.model.User;
import com.welvatro.zhcs.view.CheckDialog;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

public class SSDAdapter extends HemaAdapter implements View.OnClickListener {
	private ArrayList<BoxOrder> orders = new ArrayList<BoxOrder>();
	private XtomListView listView;
	private HemaButtonDialog operateDialog;
	/**
	 * Set to "1", "2" or "3" by onClick; it chooses the confirm dialog's prompt and is sent as-is
	 * with the operation request.
	 */
	private String keytype;
	private ZHCSNetWorker netWorker;
	private User user;
	/**
	 * Written by every onClick and read later by OperateListener, so it must still be the tapped
	 * order when the dialog is confirmed.
	 */
	public BoxOrder order;
	private CheckDialog dialog;

	public SSDAdapter(Context mContext, XtomListView listView,
			ArrayList<BoxOrder> orders, ZHCSNetWorker netWorker) {
		super(mContext);
		this.listView = listView;
		this.orders = orders;
		this.netWorker = netWorker;
		// Read once at construction; its token is sent with each confirmed operation.
		user = ZHCSApplication.getInstance().getUser();
	}

	@Override
	public boolean isEmpty() {
		// The null check lets an adapter built with a null list count as empty instead of
		// throwing.
		return (orders == null ? 0 : orders.size()) == 0;
	}

	@Override
	public int getCount() {
		// Returns 1 for an empty list so the list shows a single placeholder row from
		// getEmptyView; with 4 orders it returns 4.
		return (orders == null ? 0 : orders.size()) == 0 ? 1 : orders.size();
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
		// Must come before orders.get, because the placeholder position 0 has no order behind it.
		if (isEmpty())
			return getEmptyView(parent);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_ssd, null);
			holder = new ViewHolder();
			findView(holder, convertView);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		BoxOrder order = orders.get(position);
		setData(position, holder, order);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, BoxOrder order) {
		holder.regdate.setText(XtomTimeUtil.TransTime(order.getRegdate(),
				"yyyy-MM-dd"));
		holder.num.setText("单号:" + order.getNum());
		String status = order.getStatus();
		// Status "0" shows only the right button, "1" shows both buttons, and any other value,
		// including null, falls to the failure branch.
		if ("0".equals(status)) {
			holder.status.setText("预约中");
			holder.left.setVisibility(View.GONE);
			holder.right.setVisibility(View.VISIBLE);
			holder.right.setText("取消预约");
			holder.right.setOnClickListener(this);
			// Tags and listeners are set again on every bind because recycled rows may still hold
			// a different order.
			holder.right.setTag(order);
		} else if ("1".equals(status)) {
			holder.status.setText("预约成功");
			holder.left.setVisibility(View.VISIBLE);
			holder.right.setVisibility(View.VISIBLE);
			holder.right.setText("查看密码锁");
			// The left label follows depositflag, and onClick reads the same flag to choose
			// keytype, so the two stay in step.
			if ("1".equals(order.getDepositflag())) {
				holder.left.setText("取消托管");
			} else {
				holder.left.setText("智能托管");
			}
			holder.left.setOnClickListener(this);
			holder.right.setOnClickListener(this);
			holder.left.setTag(order);
			holder.right.setTag(order);
		} else {
			holder.status.setText("预约失败");
			holder.left.setVisibility(View.GONE);
			holder.right.setVisibility(View.VISIBLE);
			holder.right.setText("查看详情");
			holder.right.setOnClickListener(this);
			holder.right.setTag(order);
		}
		holder.name.setText(order.getName());
		holder.type_name.setText(order.getType_name());
		holder.company.setText(order.getCompany());
		holder.allitem.setOnClickListener(this);
		holder.allitem.setTag(order);
	}

	private void findView(ViewHolder holder, View view) {
		holder.allitem = view.findViewById(R.id.allitem);
		holder.regdate = (TextView) view.findViewById(R.id.regdate);
		holder.num = (TextView) view.findViewById(R.id.num);
		holder.status = (TextView) view.findViewById(R.id.status);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.type_name = (TextView) view.findViewById(R.id.type_name);
		holder.company = (TextView) view.findViewById(R.id.company);
		holder.left = (TextView) view.findViewById(R.id.left);
		holder.right = (TextView) view.findViewById(R.id.right);
	}

	@Override
	public void onClick(View v) {
		// Row, left and right views all carry a BoxOrder tag from setData, so the cast holds for
		// every view wired to this listener.
		order = (BoxOrder) v.getTag();
		String status = order.getStatus();
		switch (v.getId()) {
		case R.id.allitem:
			Intent intent = new Intent(mContext, SSDDetailActivity.class);
			intent.putExtra("id", order.getId());
			mContext.startActivity(intent);
			break;
		case R.id.right:
			// The status branches here mirror setData, so each right button acts on the label it
			// was given.
			if ("0".equals(status)) {
				keytype = "3";
				showOperateDialog();
			} else if ("1".equals(status)) {
				if (order.getPutflag().equals("1")) {
					showCheckDialog(order.getOpen_code());
				} else {
					((SSDActivity) mContext).showTextDialog("未放置解锁码");
				}
			} else {
				Intent i = new Intent(mContext, SSDDetailActivity.class);
				i.putExtra("id", order.getId());
				mContext.startActivity(i);
			}
			break;
		case R.id.left:
			// Depositflag "1" gives keytype "2" (the cancel prompt); anything else gives "1" (the
			// start prompt).
			if ("1".equals(order.getDepositflag())) {
				keytype = "2";
			} else {
				keytype = "1";
			}
			showOperateDialog();
			break;
		}
	}

	public void showCheckDialog(String text) {
		// Built once and reused; only the text changes from one call to the next.
		if (dialog == null) {
			dialog = new CheckDialog(mContext);
			dialog.setButtonListener(new MessageButtonListener());
		}
		dialog.setText(text);
		dialog.show();
	}

	private class MessageButtonListener implements CheckDialog.OnButtonListener {
		@Override
		public void onConfirmButtonClick(CheckDialog aDialog) {
			aDialog.cancel();
		}
	}

	private void showOperateDialog() {
		// Created and styled once; the prompt is reset from keytype on every show.
		if (operateDialog == null) {
			operateDialog = new HemaButtonDialog(mContext);
			operateDialog.setLeftButtonText("取消");
			operateDialog.setRightButtonText("确定");
			operateDialog.setRightButtonTextColor(mContext.getResources()
					.getColor(R.color.t_a));
			operateDialog.setButtonListener(new OperateListener());
		}
		if ("1".equals(keytype)) {
			operateDialog.setText("确认开启托管?");
		} else if ("2".equals(keytype)) {
			operateDialog.setText("确认取消托管?");
		} else if ("3".equals(keytype)) {
			operateDialog.setText("确认取消预约?");
		}
		operateDialog.show();
	}

	private class OperateListener implements HemaButtonDialog.OnButtonListener {
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			// Reads the fields order and keytype at confirmation time, not at tap time.
			netWorker.boxOrderSaveoperate(user.getToken(), keytype,
					order.getId());
		}
	}

	private class ViewHolder {
		View allitem;
		TextView regdate;
		TextView num;
		TextView status;
		TextView name;
		TextView type_name;
		TextView company;
		TextView left;
		TextView right;
	}
}
