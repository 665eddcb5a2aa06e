/*
 * Shows a tax calendar screen: a ViewPager cycles three CalendarCard views over a wide range of
 * page positions, and tax-day data fetched from the server is pushed into every card. onCreate
 * loads the current user and requests the service-day list with its token, and the network
 * callbacks wrap that request in a progress dialog and show a dialog on failure. Each page change
 * runs measureDirection and then updateCalendarView, which slides the card for the new position
 * and sets its two neighbours to the months before and after. Cards report back through changeDate
 * and changeText to fill the header and content text.
 */
package com.welvatro.zhcs.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSApplication;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.adapter.CalendarViewAdapter;
import com.welvatro.zhcs.model.CustomDate;
import com.welvatro.zhcs.model.ServiceDay;
import com.welvatro.zhcs.model.User;
import com.welvatro.zhcs.view.CalendarCard;

import java.util.ArrayList;

/**
 * @ClassName: ZSRLActivity
 * @Description: 征税日历
 */
public class ZSRLActivity extends ZHCSActivity implements CalendarCard.OnCellClickListener  {

	private ImageButton titleLeft;
	private Button titleRight;
	private TextView titleText;
	private TextView current_date;
	private TextView content;
	private User user;
	private ViewPager mViewPager;
	/**
	 * Starts equal to the initial page set in setViewPager, so the first swipe is compared against
	 * 498.
	 */
	private int mCurrentIndex = 498;
	/**
	 * Three cards are reused for every page, chosen by position modulo 3.
	 */
	private CalendarCard[] views;
	private CalendarViewAdapter<CalendarCard> adapter;
	private CalendarCard[] mShowViews;
	/**
	 * Set by measureDirection and reset to NO_SILDE after each updateCalendarView, so a card only
	 * slides once per page change.
	 */
	private SildeDirection mDirection = SildeDirection.NO_SILDE;
	private ArrayList<ServiceDay> serviceDays = new ArrayList<>();

	enum SildeDirection {
		RIGHT, LEFT, NO_SILDE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The user is read before the request below, because its token is sent with the
		// service-day list call.
		user = ZHCSApplication.getInstance().getUser();
		setContentView(R.layout.activity_zsrl);
		super.onCreate(savedInstanceState);
		serviceDayList();
	}

	private void serviceDayList() {
		getNetWorker().serviceDayList(user.getToken());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SERVICE_DAY_LIST:
			showProgressDialog("正在获取征税日期");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SERVICE_DAY_LIST:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
											HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SERVICE_DAY_LIST:
			// The cast assumes the SERVICE_DAY_LIST response is a page array of ServiceDay.
			HemaPageArrayResult<ServiceDay> sResult = (HemaPageArrayResult<ServiceDay>) baseResult;
			// The field is replaced by the result list, and each card then gets it directly
			// through setData.
			serviceDays = sResult.getObjects();
			adapter.notifyDataSetChanged();
			for (CalendarCard view : views) {
				view.setData(serviceDays);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
										   HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SERVICE_DAY_LIST:
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
											int failedType) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SERVICE_DAY_LIST:
			showTextDialog("获取征税日期信息失败");
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		current_date = (TextView) findViewById(R.id.current_date);
		mViewPager = (ViewPager) findViewById(R.id.vp_calendar);
		content = (TextView) findViewById(R.id.content);

		// Only three cards exist; updateCalendarView maps any page position onto one of them with
		// position % 3.
		views = new CalendarCard[3];
		for (int i = 0; i < 3; i++) {
			views[i] = new CalendarCard(this, this);
		}
		adapter = new CalendarViewAdapter<>(views, serviceDays);

		setViewPager();
	}

	@Override
	protected void getExras() {
	}

	private void setViewPager() {
		mViewPager.setAdapter(adapter);
		// Page 498 maps to card 0 (498 % 3 = 0), so card 0 is the first month shown.
		mViewPager.setCurrentItem(498);
		// The page listener is not attached yet, so the first card is set up here by hand with no
		// slide.
		updateCalendarView(498);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				measureDirection(position);
				updateCalendarView(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	protected void setListener() {

		titleText.setText("征税日历");

		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
	}

	@Override
	public void clickDate(CustomDate date) {

	}

	@Override
	public void changeDate(CustomDate date) {
		// Called by a card with its month, shown in the header as year then month.
		current_date.setText(date.getYear() + "年" + date.getMonth() + "月");
	}


	/**
	 * 计算方向
	 */
	private void measureDirection(int position) {

		// An equal position leaves the direction as it was, so updateCalendarView slides nothing
		// for it.
		if (position > mCurrentIndex) {
			mDirection = SildeDirection.RIGHT;

		} else if (position < mCurrentIndex) {
			mDirection = SildeDirection.LEFT;
		}
		mCurrentIndex = position;
	}

	// 更新日历视图
	private void updateCalendarView(int position) {
		mShowViews = adapter.getAllItems();

		if (mDirection == SildeDirection.RIGHT) {
			// For example, moving from 498 to 499 gives RIGHT and slides card 499 % 3 = 1.
			mShowViews[position % mShowViews.length].rightSlide();
		} else if (mDirection == SildeDirection.LEFT) {
			mShowViews[position % mShowViews.length].leftSlide();
		}
		// The cards beside it show the month before and after, so the one slid in shows its own month.
		CalendarCard shown = mShowViews[position % mShowViews.length];
		// Continuing that example, card 500 % 3 = 2 is set to the month after card 1.
		mShowViews[(position + 1) % mShowViews.length].showBeside(shown, 1);
		// Adding the length before the modulo keeps the index non-negative; for 499 it is 501 % 3
		// = 0, the month before.
		mShowViews[(position + mShowViews.length - 1) % mShowViews.length].showBeside(shown, -1);
		// Reset so a later call with no new direction does not slide the card again.
		mDirection = SildeDirection.NO_SILDE;

	}

	@Override
	public void changeText(String text) {
		// Called by a card with text for the content view below the calendar.
		content.setText(text);

	}
}
