/*
 * Checks the tax-service screen and the web pages opened by its entries, its searches and the home
 * tiles, using the test backend. opened() and opensItsPage() assert on the next WebviewActivity:
 * its title and the URL that its WebView last loaded. For list rows they also check that the page
 * fetched from that URL carries the row's name as its h1. back() sends a whole back key press,
 * which the web screen uses to step back through page history before closing.
 */
package com.welvatro.zhcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.ZHCSConfig;
import com.welvatro.zhcs.activity.MainActivity;
import com.welvatro.zhcs.activity.SearchActivity;
import com.welvatro.zhcs.activity.TaxServiceActivity;
import com.welvatro.zhcs.activity.WebviewActivity;

/** Tax services (办税服务) and the searches: the notice list, the entries, the web pages they open. */
@RunWith(RobolectricTestRunner.class)
public class TaxServiceTest {
	/**
	 * Prefix of the backend's web-view pages; a list row opens WEB + "parm/<kind>_get/id/<id>".
	 */
	static final String WEB = "http://www.service-backend.example/index.php/webservice/index/webview/";

	static String url(WebviewActivity web) {
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** The page the last tap opened, with its title and address. */
	static void opened(String title, String url) {
		WebviewActivity web = App.next(WebviewActivity.class);
		assertEquals(title, ((TextView) web.findViewById(R.id.text_title)).getText().toString());
		assertEquals(url, url(web));
	}

	/** Taps the list's first row shown: its page (of this kind) opens, showing the row's name. */
	static WebviewActivity opensItsPage(Activity screen, ListView list, int nameId, String kind) throws Exception {
		// The name is read from the first shown row and tapped by that text, so the test does not
		// depend on which notice comes first.
		String name = ((TextView) list.getChildAt(0).findViewById(nameId)).getText().toString();
		App.tap(screen, name);
		WebviewActivity web = App.next(WebviewActivity.class);
		assertTrue(url(web), url(web).startsWith(WEB + "parm/" + kind + "_get/id/"));
		// Fetching the page itself confirms that the id in the URL belongs to the tapped row.
		assertTrue(App.get(url(web)).contains("<h1>" + name + "</h1>"));
		return web;
	}

	static void back(Activity a) {
		// Down and up are both sent, so a handler tied to either event sees the key.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void noticesLoadMoreUntilTheEndAndOpenWithHistory() throws Exception {
		App.click(App.signedIn(), "办税服务");
		TaxServiceActivity tax = App.next(TaxServiceActivity.class);
		final ListView list = (ListView) tax.findViewById(R.id.listview);
		// The first load gives 10 notices and scrolling brings more, up to 13; selecting row 12
		// asks again, which must answer with the 已经到最后啦 toast and no new row.
		App.until(() -> KnowledgeTest.rows(list) == 10);
		KnowledgeTest.scrollToEnd(list, 13);
		list.setSelection(12);
		App.until(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, KnowledgeTest.rows(list));

		WebviewActivity web = opensItsPage(tax, list, R.id.name, "notice");
		// back steps through the pages followed in the screen, then closes it
		WebView page = (WebView) web.findViewById(R.id.webview);
		// With two history entries, the first back goes from other.html to the notice's URL and
		// keeps the screen open; the second back finishes it.
		shadowOf(page).pushEntryToHistory(url(web));
		shadowOf(page).pushEntryToHistory(WEB + "other.html");
		back(web);
		assertEquals(url(web), page.getUrl());
		assertFalse(web.isFinishing());
		back(web);
		assertTrue(web.isFinishing());
	}

	@Test
	public void entriesOpenTheirPagesAndSearches() {
		MainActivity main = App.signedIn();
		App.click(main, "办税服务");
		TaxServiceActivity tax = App.next(TaxServiceActivity.class);
		// Pairs of entry label and expected address, walked two at a time.
		String[] pages = { "企业登记信息查询", "http://www.sd-n-tax.gov.cn/col/col44213/index.html", "办税指南",
				"http://www.sdds.gov.cn/col/col26005/index.html", "资料下载", "http://www.sdds.gov.cn/col/col13646/index.html",
				"信用等级查询", "http://www.sdds.gov.cn//col/col22101/index.html", "重大违法案件查询",
				"http://www.sdds.gov.cn/col/col25120/index.html" };
		for (int i = 0; i < pages.length; i += 2) {
			App.click(tax, pages[i]);
			opened(pages[i], pages[i + 1]);
		}
		// For 问题查询 the 国税 page is ZHCSConfig.WTCXPATH, while the 地税 page is a fixed address.
		search(tax, "问题查询", ZHCSConfig.WTCXPATH, "http://sdsx.sdds.gov.cn/sdsx/content/frontground/");
		App.click(main, "公众服务");
		Activity pub = App.next(com.welvatro.zhcs.activity.PublicServiceActivity.class);
		search(pub, "政策查询", "http://www.sd-n-tax.gov.cn/col/col44604/index.html",
				"http://www.sdds.gov.cn/col/col20071/index.html");
		search(pub, "发票查询", "http://www.sd-n-tax.gov.cn/col/col47487/index.html", "http://www.sdds.gov.cn/col/col22100/");
	}

	/**
	 * Opens the SearchActivity for name and checks that its 国税 and 地税 entries open their pages,
	 * with those prefixes in the titles.
	 */
	static void search(Activity from, String name, String gs, String ds) {
		App.tap(from, name);
		SearchActivity search = App.next(SearchActivity.class);
		App.tap(search, "国税" + name);
		opened("国税" + name, gs);
		App.tap(search, "地税" + name);
		opened("地税" + name, ds);
	}

	@Test
	public void homeTilesOpenTheirWebPages() {
		MainActivity main = App.signedIn();
		String[] pages = { "服务地图", ZHCSConfig.FWDTPATH, "QQ交流", ZHCSConfig.QQPATH, "财政政策", ZHCSConfig.CSZC };
		for (int i = 0; i < pages.length; i += 2) {
			App.click(main, pages[i]);
			opened(pages[i], pages[i + 1]);
		}
	}

	@Test
	public void noticesUnreachableShowAnEmptyList() {
		MainActivity main = App.signedIn();
		// Pointing the HTTP proxy at port 1 makes the backend unreachable; the old port is put
		// back in finally so that later tests reach it.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			App.click(main, "办税服务");
			final TaxServiceActivity tax = App.next(TaxServiceActivity.class);
			// When the request fails, the list must end showing 暂无消息, with the progress bar
			// hidden.
			App.until(() -> App.find(tax.getWindow().getDecorView(), "暂无消息") != null);
			assertEquals(View.GONE, tax.findViewById(R.id.progressbar).getVisibility());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
