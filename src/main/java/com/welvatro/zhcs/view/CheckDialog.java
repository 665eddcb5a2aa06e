/*
 * Builds a dialog with no title bar in code: a grey caption, a large centred code line and a
 * full-width confirm bar, stacked vertically on white. The caller sets the code text with setText
 * after construction. A tap on the bar goes to the registered OnButtonListener along with this
 * instance, so the listener decides what happens next. The dialog does not close itself on that
 * tap; the caller or the listener must call cancel.
 */
package com.welvatro.zhcs.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 显示开箱码的对话框，只有一个“确定”按钮
 */
public class CheckDialog {
	private Dialog dialog;
	private TextView text;
	private OnButtonListener listener;

	public CheckDialog(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Sixteen density-independent pixels in real pixels, for example 32 px at density 2.0; the
		// title, code and button rows all use it.
		int padding = (int) (16 * density);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);

		TextView title = new TextView(context);
		title.setText("开箱码");
		title.setTextSize(16);
		title.setTextColor(Color.parseColor("#666666"));
		title.setGravity(Gravity.CENTER);
		title.setPadding(padding, padding, padding, 0);
		content.addView(title);

		text = new TextView(context);
		text.setTextSize(28);
		text.setTextColor(Color.parseColor("#2081D2"));
		text.setGravity(Gravity.CENTER);
		text.setPadding(padding, padding, padding, padding);
		content.addView(text);

		TextView confirm = new TextView(context);
		confirm.setText("确定");
		confirm.setTextSize(18);
		confirm.setTextColor(Color.WHITE);
		confirm.setBackgroundColor(Color.parseColor("#2081D2"));
		confirm.setGravity(Gravity.CENTER);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the tap does nothing and the dialog stays open.
				if (listener != null)
					listener.onConfirmButtonClick(CheckDialog.this);
			}
		});
		content.addView(confirm, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

		dialog = new Dialog(context);
		// This has to come before setContentView, because the platform refuses window features
		// requested after content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
	}

	public void setButtonListener(OnButtonListener listener) {
		this.listener = listener;
	}

	public void setText(String text) {
		this.text.setText(text);
	}

	public void show() {
		dialog.show();
	}

	public void cancel() {
		dialog.cancel();
	}

	public interface OnButtonListener {
		void onConfirmButtonClick(CheckDialog d);
	}
}
