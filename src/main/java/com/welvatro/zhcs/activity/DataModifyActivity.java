/*
 * Lets the user edit one value passed in through the intent extras "name", "value" and "type", and
 * returns it to the caller. setListener fills the title and hint from the name, prefills the field
 * with the value, and picks the input rules from the type. On save, the trimmed text is put into
 * the launching intent as "content" and sent back with RESULT_OK. Empty input keeps the screen
 * open and shows a dialog instead.
 */
package com.welvatro.zhcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;

import xtom.frame.util.XtomToastUtil;

public class DataModifyActivity extends ZHCSActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs, so the views exist before the base class's
		// onCreate.
		this.setContentView(R.layout.activity_datamodify);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

	private ImageButton titleLeft;
	private TextView titleText;
	private Button titleRight;
	private EditText editText;

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		editText = (EditText) findViewById(R.id.editText);
	}

	private String nameExra;
	private String valueExra;
	private int typeExra;

	@Override
	protected void getExras() {
		nameExra = mIntent.getStringExtra("name");
		valueExra = mIntent.getStringExtra("value");
		// A missing type defaults to 0, which matches neither branch in setListener, so no length
		// or number rule is applied.
		typeExra = mIntent.getIntExtra("type", 0);
		log_d("nameExra" + nameExra + "valueExra" + valueExra + "typeExra"
				+ typeExra);
	}

	@Override
	protected void setListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DataModifyActivity.this.finish();
			}
		});
		titleText.setText("编辑" + nameExra);
		titleRight.setText("保存");
		titleRight.setOnClickListener(new SaveListener());

		if (typeExra == 1)// 名称类
		{
			// Type 1 caps the text at 8 characters, and EditTextWatcher warns when the cap is
			// reached.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					8) });
			editText.addTextChangedListener(new EditTextWatcher());
		} else if (typeExra == 3)// 电话
		{
			// Type 3 allows only digits, at most 11 of them.
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] filter = { new InputFilter.LengthFilter(11) };
			editText.setFilters(filter);
		}
		editText.setHint("请输入" + nameExra);
		if (valueExra != null) {
			editText.setText(valueExra);
			// The cursor is placed after the prefilled text.
			editText.setSelection(valueExra.length());
		}
	}

	private void setResult(String content) {
		// The launching intent is reused, so the caller gets back its own extras along with
		// "content".
		Intent intent = getIntent();
		intent.putExtra("content", content);
		setResult(RESULT_OK, intent);
		finish();
	}

	private class SaveListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Because of the trim, input made only of spaces counts as empty.
			String content = editText.getText().toString().trim();
			if (content.length() < 1) {
				showTextDialog("请输入" + nameExra);
			} else {
				setResult(content);
			}

		}

	}

	private class EditTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The length filter stops input at 8, so this toast fires each time the text reaches
			// exactly 8 characters. The watcher is attached only for type 1.
			if (s.length() == 8) {
				XtomToastUtil.showShortToast(mContext, nameExra + "最多输入8个字符");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}
}
