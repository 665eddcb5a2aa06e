/*
 * Drives the tabbed list screens opened from the signed-in home page. Each tab's ListView sits on
 * a ViewPager page, fills with a first page of rows, and grows by a load-more at its end; list(),
 * rows() and scrollToEnd() handle the paging for every such screen. The calendar helpers locate a
 * day's cell on the card the calendar pager is showing, so tapping there brings up that day's
 * text.
 */
package com.welvatro.zhcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.zhcs.activity.HelpTaxActivity;
import com.welvatro.zhcs.activity.LawListActivity;
import com.welvatro.zhcs.activity.MarketActivity;
import com.welvatro.zhcs.activity.NoticeAnnounceActivity;
import com.welvatro.zhcs.activity.ServiceAddressActivity;
import com.welvatro.zhcs.activity.TaxKnowledgeActivity;
import com.welvatro.zhcs.adapter.CalendarViewAdapter;
import com.welvatro.zhcs.view.CalendarCard;

/**
 * The screens with tabs: notices and announcements, the financial market, tax knowledge and laws, the tax helper
 * (web links, the tax calendar, the map entry).
 */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

	/**
	 * Returns -1 rather than 0 when no adapter is set, so a tab that has not loaded yet can be
	 * told apart from one that loaded nothing.
	 */
	static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** The list on page i of the tab pager, once the pager has built its pages. */
	static ListView list(final ViewPager pager, final int i) {
		// Waiting until every page is a child lets getChildAt(i) stand for page i, which relies on
		// the children being kept in page order.
		App.until(() -> pager.getChildCount() == pager.getAdapter().getCount());
		return (ListView) pager.getChildAt(i).findViewById(R.id.listview);
	}

	/**
	 * Scrolls to the list's end, where a load-more starts, while the backend can't be reached; a nudge of the
	 * list then asks for that page again, and the list holds this many rows.
	 */
	static void scrollToEnd(final AbsListView list, final int rows) {
		// Counting toasts first makes the wait below pass only on the toast from this end-of-list
		// load, which fails while the proxy port is 1.
		int toasts = ShadowToast.shownToastCount();
		System.setProperty("http.proxyPort", "1");
		list.setSelection(list.getCount() - 1);
		App.until(() -> ShadowToast.shownToastCount() > toasts);
		App.backend();
		// App.backend() runs only after that failure. Then a down at y 100, a move to 200, a move
		// back to 100 and an up make a drag with no net travel, which nudges the list to retry.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } };
		for (int[] m : moves) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 100, m[1], 0));
		}
		App.until(() -> list.getAdapter().getCount() == rows);
	}

	@Test
	public void noticesAndAnnouncements() throws Exception {
		App.click(App.signedIn(), "通知公告");
		NoticeAnnounceActivity screen = App.next(NoticeAnnounceActivity.class);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		final ListView notices = list(pager, 0);
		final ListView announcements = list(pager, 1);
		App.until(() -> rows(notices) == 10);
		assertNull(announcements.getAdapter());// loaded when first shown
		// The first page held 10 rows, so the retried load-more adds 2.
		scrollToEnd(notices, 12);

		App.click(screen, "公告");
		assertEquals(1, pager.getCurrentItem());
		App.until(() -> rows(announcements) == 5);
		// a short first page turns load-more off: reaching the end asks for nothing more
		int toasts = ShadowToast.shownToastCount();
		// Row 4 is the last of the 5 rows. The one-second wall-clock wait gives a load-more time
		// to start before the test checks that neither the rows nor the toasts changed.
		announcements.setSelection(4);
		final long end = System.currentTimeMillis() + 1000;
		App.until(() -> System.currentTimeMillis() > end);
		assertEquals(5, rows(announcements));
		assertEquals(toasts, ShadowToast.shownToastCount());

		pager.setCurrentItem(0);
		// Swiping back to page 0 must also check the first tab's radio button.
		assertEquals(R.id.rbt0, ((RadioGroup) screen.findViewById(R.id.type)).getCheckedRadioButtonId());
		TaxServiceTest.opensItsPage(screen, notices, R.id.name, "cst_blog");
	}

	@Test
	public void marketList() throws Exception {
		App.click(App.signedIn(), "金融超市");
		MarketActivity screen = App.next(MarketActivity.class);
		final ListView loans = list((ViewPager) screen.findViewById(R.id.viewpager), 0);
		App.until(() -> rows(loans) == 10);
		scrollToEnd(loans, 11);
		TaxServiceTest.opensItsPage(screen, loans, R.id.title, "market_blog");
	}

	@Test
	public void guidesAndLaws() throws Exception {
		App.click(App.signedIn(), "税务知识");
		TaxKnowledgeActivity screen = App.next(TaxKnowledgeActivity.class);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		final ListView guides = list(pager, 0);
		App.until(() -> rows(guides) == 10);
		scrollToEnd(guides, 12);
		TaxServiceTest.opensItsPage(screen, guides, R.id.name, "guide_blog");

		App.click(screen, "法律法规");
		// This page holds an ExpandableListView under the same listview id, so list(), which casts
		// to ListView, is not used here.
		final ExpandableListView types = (ExpandableListView) pager.getChildAt(1).findViewById(R.id.listview);
		App.until(() -> types.getExpandableListAdapter() != null);
		assertEquals(3, types.getExpandableListAdapter().getGroupCount());
		App.tap(screen, "行政法规");
		App.until(() -> App.find(types, "发票管理办法") != null);
		App.tap(screen, "发票管理办法");
		LawListActivity laws = App.next(LawListActivity.class);
		assertEquals("发票管理办法", ((TextView) laws.findViewById(R.id.text_title)).getText().toString());
		final ListView list = (ListView) laws.findViewById(R.id.listview);
		App.until(() -> rows(list) == 2);
		TaxServiceTest.opensItsPage(laws, list, R.id.name, "law_blog");
	}

	@SuppressWarnings("unchecked")
	static CalendarCard card(ViewPager days) {
		// The adapter's items are indexed by page modulo 3, so the pages take turns on three
		// cards; page 7, for example, is shown on card 1.
		return ((CalendarViewAdapter<CalendarCard>) days.getAdapter()).getAllItems()[days.getCurrentItem() % 3];
	}

	static String month(Calendar c) {
		return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
	}

	/** Where the day of this month sits on the card (x, y). */
	static float[] cell(CalendarCard card, Calendar month, int day) {
		Calendar first = (Calendar) month.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK runs from 1 for Sunday, so i is the day's zero-based cell in a grid that
		// starts on Sunday. If the 1st is a Wednesday (4), day 15 gives i = 4 - 2 + 15 = 17, which
		// is column 3 of week row 2.
		int i = first.get(Calendar.DAY_OF_WEEK) - 2 + day;
		// The first of the card's 7 rows holds the weekday names, hence the +1 on the row, and the
		// .5 aims at the cell's centre. For i = 17, x is 3.5/7 of the width and y is 3.5/7 of the
		// height.
		return new float[] { (i % 7 + 0.5f) * card.getWidth() / 7, (i / 7 + 1.5f) * card.getHeight() / 7 };
	}

	static void touch(CalendarCard card, float[] at) {
		card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0], at[1], 0));
	}

	@Test
	public void taxHelperLinksCalendarAndMap() {
		App.click(App.signedIn(), "办税助手");
		HelpTaxActivity help = App.next(HelpTaxActivity.class);
		ViewPager pager = (ViewPager) help.findViewById(R.id.viewpager);
		final ListView links = list(pager, 0);
		App.until(() -> rows(links) == 5);
		App.tap(help, "山东省电子税务局");
		TaxServiceTest.opened("山东省电子税务局", "http://www.service-backend.example/site/etax.html");

		App.click(help, "办税日历");
		assertEquals(1, pager.getCurrentItem());
		TextView month = (TextView) help.findViewById(R.id.current_date);
		final TextView content = (TextView) help.findViewById(R.id.content);
		ViewPager days = (ViewPager) help.findViewById(R.id.vp_calendar);
		final Calendar now = Calendar.getInstance();
		assertEquals(month(now), month.getText().toString());
		final CalendarCard card = card(days);
		final float[] day15 = cell(card, now, 15);
		// The tap sits inside the wait, so it is repeated on each poll until the content view
		// shows the 15th's text, instead of relying on a single early tap.
		App.until(() -> {
			touch(card, day15);
			return content.getText().toString().startsWith("本月征期截止日");
		});
		assertTrue(((View) content.getParent()).getHeight() > 0);// the day's text has room on the default screen
		touch(card, cell(card, now, 20));
		assertEquals("暂无办税事项", content.getText().toString());

		// sliding on to the next month
		days.setCurrentItem(days.getCurrentItem() + 1);
		Calendar next = (Calendar) now.clone();
		next.add(Calendar.MONTH, 1);
		assertEquals(month(next), month.getText().toString());
		// card(days) is read again because the next page maps to another of the three cards, and
		// the cell is worked out from the next month's first weekday.
		touch(card(days), cell(card(days), next, 15));
		assertTrue(content.getText().toString().startsWith("下月征期截止日"));

		App.click(help, "办税地图");
		App.tap(help, "办税服务厅地址");
		App.next(ServiceAddressActivity.class);
	}
}
