/*
 * Opens each tile of the public service screen from the signed-in home page and checks the screen
 * behind it. The checks cover the tile layout and launch intents, the service calendar's day
 * texts, the tax calculator's checks and result, the late-fee page served by the backend, and the
 * paged, dialable list of service calls. started() here reads the next launched intent without
 * waiting, since a tile click launches at once.
 */
package com.welvatro.zhcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.webkit.WebView;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.welvatro.zhcs.activity.FWDTActivity;
import com.welvatro.zhcs.activity.GSJSActivity;
import com.welvatro.zhcs.activity.MainActivity;
import com.welvatro.zhcs.activity.PublicServiceActivity;
import com.welvatro.zhcs.activity.SearchActivity;
import com.welvatro.zhcs.activity.ServiceCallActivity;
import com.welvatro.zhcs.activity.WebviewActivity;
import com.welvatro.zhcs.activity.ZNJJSActivity;
import com.welvatro.zhcs.activity.ZSRLActivity;
import com.welvatro.zhcs.adapter.CalendarViewAdapter;
import com.welvatro.zhcs.view.CalendarCard;

import xtom.frame.util.XtomWindowSize;

@RunWith(RobolectricTestRunner.class)
public class PublicServiceTest {

	/** The home page's 公众服务 tile, as a signed-in user taps it. */
	static PublicServiceActivity publicService(MainActivity main) {
		main.findViewById(R.id.index_gzfw).performClick();
		return App.next(PublicServiceActivity.class);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void tilesOpenTheirScreens() {
		PublicServiceActivity ps = publicService(App.signedIn());
		// The first six tiles are squares in two columns split by a 1 dp gap, so each is as tall
		// as half the screen width less that gap. The call tile is left out of this check.
		int half = (XtomWindowSize.getWidth(ps) - ZHCSUtil.dip2px(ps, 1)) / 2;
		int[] tiles = { R.id.fl_zqrl, R.id.fl_fwdt, R.id.fl_zccx, R.id.fl_fpcx, R.id.fl_gsjs, R.id.fl_znjjs, R.id.call };
		Class<?>[] screens = { ZSRLActivity.class, FWDTActivity.class, SearchActivity.class, SearchActivity.class,
				GSJSActivity.class, ZNJJSActivity.class, ServiceCallActivity.class };
		// Both search tiles open SearchActivity and differ only in the keytype extra, 3 and 2.
		String[] keytypes = { null, null, "3", "2", null, null, null };
		for (int i = 0; i < tiles.length; i++) {
			View tile = ps.findViewById(tiles[i]);
			if (i < 6) {
				assertEquals(half, tile.getHeight());
			}
			tile.performClick();
			Intent it = started();
			assertEquals(screens[i].getName(), it.getComponent().getClassName());
			assertEquals(keytypes[i], it.getStringExtra("keytype"));
		}
	}

	@Test
	public void calendarShowsServiceDaysByMonth() {
		publicService(App.signedIn()).findViewById(R.id.fl_zqrl).performClick();
		ZSRLActivity zsrl = App.next(ZSRLActivity.class);
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				// Requiring a dialog that has been shown and then closed waits for the calendar's
				// progress dialog to finish. Without it, the wait could pass while no dialog has
				// appeared yet.
				Dialog progress = ShadowDialog.getLatestDialog();
				return progress != null && !progress.isShowing();
			}
		});
		ViewPager pager = (ViewPager) zsrl.findViewById(R.id.vp_calendar);
		Calendar month = Calendar.getInstance();
		assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", text(zsrl, R.id.current_date));
		tapDay(pager, month, 15);
		assertEquals("本月征期截止日：增值税、消费税及附加税费申报缴纳", text(zsrl, R.id.content));

		pager.setCurrentItem(pager.getCurrentItem() + 1);
		// Idling the main looper lets the page change update the month heading before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		month.add(Calendar.MONTH, 1);
		assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", text(zsrl, R.id.current_date));
		tapDay(pager, month, 15);
		assertEquals("下月征期截止日：增值税、消费税及附加税费申报缴纳", text(zsrl, R.id.content));
	}

	/** Taps the day's cell on the card the pager shows (a 7-column grid under a row of weekdays). */
	private static void tapDay(ViewPager pager, Calendar month, int day) {
		CalendarCard card = (CalendarCard) ((CalendarViewAdapter<?>) pager.getAdapter()).getAllItems()[pager.getCurrentItem() % 3];
		Calendar first = (Calendar) month.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// This is the day's zero-based cell in a grid whose first column is Sunday. With the 1st
		// on a Wednesday (4), day 15 gives 4 - 1 + 15 - 1 = 17, so column 3 and week row 2; the
		// weekday row drawn above is why y adds 1.
		int index = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
		float w = card.getWidth() / 7f;
		float h = card.getHeight() / 7f;
		float x = w * (index % 7) + w / 2;
		float y = h * (index / 7 + 1) + h / 2;
		card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 10 ms after the down, at the same point, so the card reads a tap.
		card.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void incomeTaxCalculator() {
		publicService(App.signedIn()).findViewById(R.id.fl_gsjs).performClick();
		GSJSActivity gsjs = App.next(GSJSActivity.class);
		TextView income = (TextView) gsjs.findViewById(R.id.before_income);
		TextView insurance = (TextView) gsjs.findViewById(R.id.deduction_standard);
		App.click(gsjs, "计算");
		// The checks run in order: income first, then insurance, then whether both parse as
		// amounts, which "." fails.
		assertEquals("请输入税后收入", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		income.setText("5000");
		App.click(gsjs, "计算");
		assertEquals("请输入社会保险费", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		income.setText(".");
		insurance.setText("0");
		App.click(gsjs, "计算");
		assertEquals("请输入正确的金额", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// 30% bracket (quick deduction 2755): taxable 40000 pays 9245, leaving 34255 after tax
		income.setText("34255");
		insurance.setText("0");
		App.click(gsjs, "计算");
		// The result works backwards from 34255 after tax. Taking 40000 taxable from 43500 shows a
		// 3500 allowance, and 43500 - 9245 = 34255. The after_income view shows the 43500 before
		// tax.
		assertEquals("9245.0 43500.0", text(gsjs, R.id.tax) + " " + text(gsjs, R.id.after_income));
		App.click(gsjs, "重置");
		// Reset empties both inputs and sets the tax and income views to 0, so the joined text is
		// a space followed by "0 0".
		assertEquals(" 0 0", income.getText() + "" + insurance.getText() + " " + text(gsjs, R.id.tax) + " "
				+ text(gsjs, R.id.after_income));
	}

	@Test
	public void lateFeeOpensItsPageWhichWorksOutTheFee() throws Exception {
		publicService(App.signedIn()).findViewById(R.id.fl_znjjs).performClick();
		App.click(App.next(ZNJJSActivity.class), "查询");
		WebviewActivity web = App.next(WebviewActivity.class);
		assertEquals("滞纳金计算", text(web, R.id.text_title));
		String page = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(ZHCSApplication.getInstance().getSysInitInfo().getSys_web_service() + "webview/parm/late_fee", page);
		assertTrue(App.get(page).contains("<form method=\"get\">"));
		// The fee is 0.05% of the amount per day, rounded to cents: 10000 × 0.0005 × 30 = 150.00,
		// and 1234.5 × 0.0005 × 7 = 4.32075, shown as 4.32.
		assertTrue(App.get(page + "?amount=10000&days=30").contains("滞纳金：150.00 元"));
		assertTrue(App.get(page + "?amount=1234.5&days=7").contains("滞纳金：4.32 元"));
		assertTrue(App.get(page + "?amount=abc&days=7").contains("请输入数字形式的滞纳税款和滞纳天数"));
	}

	@Test
	public void serviceCallsPagedAndDialled() {
		publicService(App.signedIn()).findViewById(R.id.call).performClick();
		ServiceCallActivity calls = App.next(ServiceCallActivity.class);
		AbsListView list = rows((AbsListView) calls.findViewById(R.id.listview), 10);
		list.getChildAt(0).findViewById(R.id.call).performClick();
		// The first row's call button raises the confirm dialog for 12366.
		dialAfterConfirm("12366");
		KnowledgeTest.scrollToEnd(list, 11);
	}

	@Test
	public void serviceCallsPullToRefreshAfterAFailedLoad() {
		PublicServiceActivity ps = publicService(App.signedIn());
		String port = System.getProperty("http.proxyPort");
		// Port 1 makes the first load fail so that the empty-state text shows. The old value is
		// put back in finally, so a failed wait does not leave later requests failing too.
		System.setProperty("http.proxyPort", "1");
		final ServiceCallActivity calls;
		try {
			ps.findViewById(R.id.call).performClick();
			calls = App.next(ServiceCallActivity.class);
			App.until(() -> App.find(calls.getWindow().getDecorView(), "暂无信息") != null);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		View layout = calls.findViewById(R.id.refreshLoadmoreLayout);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE }) {
			// A down at y 10 and then two moves to y 400 drag the layout 390 px down with no up
			// event, which starts a refresh that now reaches the backend.
			layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == MotionEvent.ACTION_DOWN ? 10 : 400, 0));
		}
		AbsListView list = rows((AbsListView) calls.findViewById(R.id.listview), 10);
		assertEquals("12366", ((TextView) list.getChildAt(0).findViewById(R.id.mobile)).getText().toString());
	}

	/** Waits for the list to hold this many rows, shown. */
	static AbsListView rows(final AbsListView list, final int count) {
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				// A child count above 0 means rows are laid out, so callers can use getChildAt(0).
				return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() > 0;
			}
		});
		return list;
	}

	/** Confirms the call dialog now showing, and checks the number it dials. */
	static void dialAfterConfirm(String number) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View decor = dialog.getWindow().getDecorView();
		// The dialog's text puts the number on a new line after the prompt and ends it with a
		// question mark.
		assertEquals(true, App.texts(decor).contains("确认呼叫电话\n" + number + "?"));
		App.find(decor, "呼叫").performClick();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
	}
}
