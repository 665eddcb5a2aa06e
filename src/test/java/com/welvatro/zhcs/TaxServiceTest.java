package com.welvatro.zhcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.welvatro.zhcs.activity.PublicServiceActivity;
import com.welvatro.zhcs.activity.SearchActivity;
import com.welvatro.zhcs.activity.TaxServiceActivity;
import com.welvatro.zhcs.activity.WebviewActivity;

/** Tax services (办税服务) and its searches: the notice list, the entries, the web pages they open. */
@RunWith(RobolectricTestRunner.class)
public class TaxServiceTest {
	private static final String WEB = "http://www.service-backend.example/index.php/webservice/index/webview/";

	static String url(WebviewActivity web) {
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** Opens the page the tap started and checks its title and address. */
	static WebviewActivity opened(String title, String url) {
		WebviewActivity web = App.next(WebviewActivity.class);
		assertEquals(title, ((TextView) web.findViewById(R.id.text_title)).getText().toString());
		assertEquals(url, url(web));
		return web;
	}

	static TaxServiceActivity taxService(MainActivity main) {
		App.click(main, "办税服务");
		return App.next(TaxServiceActivity.class);
	}

	@Test
	public void noticesLoadMoreUntilTheEndAndOpenWithHistory() throws Exception {
		TaxServiceActivity tax = taxService(App.signedIn());
		final ListView list = (ListView) tax.findViewById(R.id.listview);
		App.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		list.setSelection(9);
		App.until(() -> list.getAdapter().getCount() == 13);
		list.setSelection(12);
		App.until(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, list.getAdapter().getCount());

		String name = ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString();
		App.tap(tax, name);
		WebviewActivity web = App.next(WebviewActivity.class);
		String notice = url(web);
		assertTrue(notice, notice.startsWith(WEB + "parm/notice_get/id/"));
		assertTrue(App.get(notice).contains("<h1>" + name + "</h1>"));

		// back steps through the pages followed in the screen, then closes it (back key and title button)
		WebView page = (WebView) web.findViewById(R.id.webview);
		shadowOf(page).pushEntryToHistory(notice);
		shadowOf(page).pushEntryToHistory(WEB + "other.html");
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(notice, page.getUrl());
		assertFalse(web.isFinishing());
		shadowOf(page).pushEntryToHistory(WEB + "other.html");
		web.findViewById(R.id.button_title_left).performClick();
		assertEquals(notice, page.getUrl());
		assertFalse(web.isFinishing());
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
	}

	@Test
	public void entriesOpenTheirPagesAndSearches() {
		MainActivity main = App.signedIn();
		TaxServiceActivity tax = taxService(main);
		String[] titles = { "企业登记信息查询", "办税指南", "资料下载", "信用等级查询", "重大违法案件查询" };
		String[] urls = { "http://www.sd-n-tax.gov.cn/col/col44213/index.html",
				"http://www.sdds.gov.cn/col/col26005/index.html", "http://www.sdds.gov.cn/col/col13646/index.html",
				"http://www.sdds.gov.cn//col/col22101/index.html", "http://www.sdds.gov.cn/col/col25120/index.html" };
		for (int i = 0; i < titles.length; i++) {
			App.click(tax, titles[i]);
			opened(titles[i], urls[i]);
		}
		App.click(tax, "问题查询");
		SearchActivity search = App.next(SearchActivity.class);
		App.tap(search, "国税问题查询");
		opened("国税问题查询", ZHCSConfig.WTCXPATH);
		App.tap(search, "地税问题查询");
		opened("地税问题查询", "http://sdsx.sdds.gov.cn/sdsx/content/frontground/");

		App.click(main, "公众服务");
		PublicServiceActivity pub = App.next(PublicServiceActivity.class);
		App.tap(pub, "政策查询");
		search = App.next(SearchActivity.class);
		App.tap(search, "国税政策查询");
		opened("国税政策查询", "http://www.sd-n-tax.gov.cn/col/col44604/index.html");
		App.tap(search, "地税政策查询");
		opened("地税政策查询", "http://www.sdds.gov.cn/col/col20071/index.html");
		App.tap(pub, "发票查询");
		search = App.next(SearchActivity.class);
		App.tap(search, "国税发票查询");
		opened("国税发票查询", "http://www.sd-n-tax.gov.cn/col/col47487/index.html");
		App.tap(search, "地税发票查询");
		opened("地税发票查询", "http://www.sdds.gov.cn/col/col22100/");
	}

	@Test
	public void noticesUnreachableShowAnEmptyList() {
		MainActivity main = App.signedIn();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			TaxServiceActivity tax = taxService(main);
			App.until(() -> App.find(tax.getWindow().getDecorView(), "暂无消息") != null);
			assertEquals(View.GONE, tax.findViewById(R.id.progressbar).getVisibility());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
