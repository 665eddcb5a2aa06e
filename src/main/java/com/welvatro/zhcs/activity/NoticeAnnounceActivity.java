/*
 * Shows a two-page announcement screen where a ViewPager and a RadioGroup stay in step. Selecting
 * a page checks the matching radio button, and checking a button scrolls to the matching page.
 * initData reads viewpager, which only findView assigns, so it runs after super.onCreate. The
 * network callbacks act only on DATA_REMOVE: a progress dialog is shown before the request and
 * cancelled after it, and a server failure shows the returned message.
 */
package com.welvatro.zhcs.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.adapter.AnnouncePagerAdapter;

import java.util.ArrayList;

/**
 * 通知公告Activity
 */
public class NoticeAnnounceActivity extends ZHCSActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private RadioGroup type;
	private ViewPager viewpager;
	private AnnouncePagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_notice_announce);
		super.onCreate(savedInstanceState);
		initData();
	}
	private void initData() {
		// Keeps the current page while the adapter is rebuilt; on the first call this is 0.
		int curr = viewpager.getCurrentItem();
		adapter = new AnnouncePagerAdapter(mContext, getParams());
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(curr);
	}

	/**
	 * Builds one entry per page in page order, with codes "1" and "2" and an empty second value,
	 * matching rbt0 and rbt1.
	 */
	private ArrayList<AnnouncePagerAdapter.Params> getParams() {
		ArrayList<AnnouncePagerAdapter.Params> list = new ArrayList<AnnouncePagerAdapter.Params>();
		list.add(new AnnouncePagerAdapter.Params("1", ""));
		list.add(new AnnouncePagerAdapter.Params("2", ""));
		return list;
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Every task reaching these callbacks is assumed to carry a ZHCSHttpInformation; any other
		// type would make this cast throw.
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case DATA_REMOVE:
				// Paired with cancelProgressDialog in callAfterDataBack, so the dialog lasts only
				// while the removal request runs.
				showProgressDialog("正在删除");
				break;

			default:
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case DATA_REMOVE:
				cancelProgressDialog();
				break;

			default:
				break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case DATA_REMOVE:
				break;

			default:
				break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case DATA_REMOVE:
				// Shows the server's own message for a failed removal; other request types are
				// ignored.
				showTextDialog(baseResult.getMsg());
				break;

			default:
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {

			default:
				break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		type = (RadioGroup) findViewById(R.id.type);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleText.setText("通知公告");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		type.setOnCheckedChangeListener(new TypeListener());
		// A limit of 100 is far above the two pages, so both pages stay loaded and are not rebuilt
		// on swipe.
		viewpager.setOffscreenPageLimit(100);
		viewpager.setOnPageChangeListener(new PageChangeListener());
	}
	private class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The two listeners call each other, but the loop stops: checking an already checked
			// button, or moving to the page already shown, fires no further event.
			switch (position) {
				case 0:
					type.check(R.id.rbt0);
					break;
				case 1:
					type.check(R.id.rbt1);
					break;

				default:
					break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}
	private class TypeListener implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup group, int id) {
			// Maps the checked button back to its page index; any other id leaves the pager
			// unchanged.
			switch (id) {
			case R.id.rbt0:
				viewpager.setCurrentItem(0);
				break;
			case R.id.rbt1:
				viewpager.setCurrentItem(1);
				break;

			default:
				break;
			}
		}
	}
}
