package com.welvatro.zhcs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.zhcs.activity.MainActivity;
import com.welvatro.zhcs.activity.StartActivity;
import com.welvatro.zhcs.activity.TaxServiceActivity;
import com.welvatro.zhcs.activity.WebviewActivity;

import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class TaxServiceTest {

	static MainActivity signedIn() {
		App.backend();
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "username", "13800000000");
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "password", "123456");
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "autoLogin", "yes");
		Robolectric.buildActivity(StartActivity.class).setup();
		return App.next(MainActivity.class);
	}

	@Test
	public void notices() {
		MainActivity main = signedIn();
		App.click(main, "办税服务");
		TaxServiceActivity tax = App.next(TaxServiceActivity.class);
		final ListView list = (ListView) tax.findViewById(R.id.listview);
		App.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		System.out.println("H9 rows " + list.getAdapter().getCount() + " h=" + list.getHeight() + " last=" + list.getLastVisiblePosition());
		list.setSelection(9);
		App.until(() -> list.getAdapter().getCount() == 13);
		System.out.println("H9 rows " + list.getAdapter().getCount());
		list.setSelection(12);
		App.until(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
		System.out.println("H9 texts " + App.texts(tax.getWindow().getDecorView()));
	}
}
