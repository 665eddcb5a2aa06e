/*
 * Builds a bottom-anchored, full-width dialog of text rows in code. The call order is fixed:
 * builder creates the dialog and its vertical container, then the setters and addSheetItem may be
 * chained. show rebuilds every row from the stored items and opens the dialog. Each item row
 * reports its 1-based position to its listener and then dismisses, and a trailing cancel row only
 * dismisses.
 */
package com.welvatro.zhcs.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 底部弹出的选项列表，选项从1开始编号，最下面是“取消”
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout content;
	private ArrayList<SheetItem> sheetItems = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/**
	 * Must run before setCancelable, setCanceledOnTouchOutside, show or showNoDataChange, which
	 * all use dialog or content and throw NullPointerException otherwise. Calling it again
	 * replaces the earlier dialog.
	 */
	public ActionSheetDialog builder() {
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		// 只有一种颜色（Custom），所以颜色不必保存
		sheetItems.add(new SheetItem(strItem, listener));
		return this;
	}

	/** 按已添加的选项重建列表后显示 */
	public void show() {
		// Clearing first keeps repeated show calls from piling up duplicate rows.
		content.removeAllViews();
		for (int i = 0; i < sheetItems.size(); i++) {
			// Numbering starts at 1, so the third item added reports 3. Cancel gets no number.
			final int which = i + 1;
			final SheetItem item = sheetItems.get(i);
			addItemView(item.name, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.listener != null)
						item.listener.onClick(which);
					dialog.dismiss();
				}
			});
		}
		addItemView("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 再次显示已建好的列表 */
	public void showNoDataChange() {
		// Items added since the last show do not appear, since nothing is rebuilt here.
		dialog.show();
	}

	private void addItemView(String text, View.OnClickListener listener) {
		float density = context.getResources().getDisplayMetrics().density;
		// A one-pixel divider goes before every row except the first, so n rows get n-1 dividers.
		if (content.getChildCount() > 0) {
			View line = new View(context);
			line.setBackgroundColor(Color.parseColor("#DDDDDD"));
			content.addView(line, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(18);
		textView.setTextColor(Color.parseColor("#2081D2"));
		textView.setGravity(Gravity.CENTER);
		textView.setOnClickListener(listener);
		// Row height is 48 dp scaled by screen density, so at density 2 each row is 96 pixels.
		content.addView(textView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
	}

	public enum SheetItemColor {
		Custom
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private class SheetItem {
		String name;
		OnSheetItemClickListener listener;

		SheetItem(String name, OnSheetItemClickListener listener) {
			this.name = name;
			this.listener = listener;
		}
	}
}
