/*
 * Feeds an expandable list in which each LawType is a group headed by its name, and each Item in
 * that type's getSonItem list is a child row showing the item's name. Group and child rows are
 * inflated from separate layouts and recycled through their own holder classes, both stored under
 * the same keyed tag. Every lookup reads straight from the list passed to the constructor,
 * indexing first by group and then by child. So types and each getSonItem list must be non-null,
 * and positions must be in range. Unlike the blog adapters, there is no empty-row handling.
 */
package com.welvatro.zhcs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welvatro.zhcs.R;
import com.welvatro.zhcs.model.Item;
import com.welvatro.zhcs.model.LawType;

import java.util.ArrayList;

public class LawTypeAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private ArrayList<LawType> types;

	public LawTypeAdapter(Context context, ArrayList<LawType> types) {
		this.mContext = context;
		this.types = types;
	}

	@Override
	public int getGroupCount() {
		// Zero types gives zero groups rather than a single empty-view row.
		return types.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// size is called on getSonItem directly, so each LawType must return a non-null list.
		return types.get(groupPosition).getSonItem().size();
	}

	@Override
	public LawType getGroup(int groupPosition) {
		return types.get(groupPosition);
	}

	@Override
	public Item getChild(int groupPosition, int childPosition) {
		return types.get(groupPosition).getSonItem().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are just positions, so they shift whenever types is reordered or changed.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups (the first child of each group has id 0), which agrees
		// with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are positions, so they change when the lists change and cannot be declared
		// stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_lawtype_parent, null);
			holder = new ParentHolder();
			findParentView(holder, convertView);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			// The tag is read under the same key it was stored with in the inflate branch.
			holder = (ParentHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		LawType type = types.get(groupPosition);
		setParentData(holder, type);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_lawtype_child, null);
			holder = new ChildHolder();
			findChildView(holder, convertView);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ChildHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		// This is the same two-level lookup as getChild.
		Item item = types.get(groupPosition).getSonItem().get(childPosition);
		setChildData(holder, item);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets taps on child rows reach the list's child-click handling.
		return true;
	}

	private class ParentHolder {
		View all_parent;
		TextView parent_name;
	}

	private void setParentData(ParentHolder holder, LawType type) {

		holder.parent_name.setText(type.getName());

	}

	private void findParentView(ParentHolder holder, View parent) {
		holder.all_parent = parent.findViewById(R.id.all_parent);
		holder.parent_name = (TextView) parent.findViewById(R.id.parent_name);

	}

	private class ChildHolder {
		View all_child;
		TextView child_name;
	}

	private void setChildData(ChildHolder holder, Item item) {

		holder.child_name.setText(item.getName());

	}

	private void findChildView(ChildHolder holder, View parent) {
		holder.all_child = parent.findViewById(R.id.all_child);
		holder.child_name = (TextView) parent.findViewById(R.id.child_name);

	}

}
