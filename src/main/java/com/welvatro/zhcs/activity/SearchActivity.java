/*
 * Offers a national-tax and a local-tax entry for one kind of query, chosen by the "keytype"
 * extra, and opens WebviewActivity for the side the user picks. getExras maps the keytype to a
 * display name used for the title and both labels. Each click listener maps the keytype again to
 * the code it passes on. No request is made here, so the data callbacks are empty.
 */
package com.welvatro.zhcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.ZHCSConfig;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;

/**
 * 国税/地税查询入口：keytype "1" 问题查询，"2" 发票查询，"3" 政策查询
 */
public class SearchActivity extends ZHCSActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private TextView gsText, dsText;
	private View gs, ds;
	/**
	 * The keytype received from the intent; it drives both the labels and the codes passed on.
	 */
	private String keytype;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		gs = findViewById(R.id.gs);
		ds = findViewById(R.id.ds);
		gsText = (TextView) findViewById(R.id.gs_text);
		dsText = (TextView) findViewById(R.id.ds_text);
	}

	@Override
	protected void getExras() {
		keytype = mIntent.getStringExtra("keytype");
		// Any value other than "1" or "2", including a missing extra, falls through to the policy
		// query.
		if ("1".equals(keytype)) {
			name = "问题查询";
		} else if ("2".equals(keytype)) {
			name = "发票查询";
		} else {
			name = "政策查询";
		}
	}

	@Override
	protected void setListener() {
		titleText.setText(name);
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		// Example: keytype "2" labels the two entries 国税发票查询 and 地税发票查询.
		gsText.setText("国税" + name);
		dsText.setText("地税" + name);
		gs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebviewActivity.class);
				// Only the national-tax question query passes a url and a title along with its
				// keytype; the other choices pass the keytype alone.
				if ("1".equals(keytype)) {
					intent.putExtra("keytype", "10086");
					intent.putExtra("url", ZHCSConfig.WTCXPATH);
					intent.putExtra("title", "国税问题查询");
				} else if ("2".equals(keytype)) {
					intent.putExtra("keytype", "19");
				} else {
					intent.putExtra("keytype", "18");
				}
				startActivity(intent);
			}
		});
		ds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebviewActivity.class);
				// Each kind of query maps to its own code for the local-tax side, with the same
				// fallback to the last branch as getExras.
				if ("1".equals(keytype)) {
					intent.putExtra("keytype", "25");
				} else if ("2".equals(keytype)) {
					intent.putExtra("keytype", "24");
				} else {
					intent.putExtra("keytype", "23");
				}
				startActivity(intent);
			}
		});
	}
}
