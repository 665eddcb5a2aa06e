/*
 * Exercises the settings screen opened from the home page's 设置 tile: clearing the image and voice
 * caches, the Wi-Fi-only image choice and how it holds across a restart of the application, the
 * update check against the test backend's version, and the contact, about, feedback and rating
 * entries. settings(), dialogText(), until() and upgrade() are package-level so that other tests
 * can reuse them. until() and upgrade() poll the latest dialog until it is showing with the wanted
 * text or button.
 */
package com.welvatro.zhcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.zhcs.activity.AboutUsActivity;
import com.welvatro.zhcs.activity.AdviceActivity;
import com.welvatro.zhcs.activity.SetActivity;

import xtom.frame.XtomConfig;
import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Signs in and opens settings from the home page's tile. */
	static SetActivity settings() {
		App.click(App.signedIn(), "设置");
		return App.next(SetActivity.class);
	}

	/**
	 * Reads the message view of the latest AlertDialog; with no alert dialog shown yet this
	 * throws, which is why until() checks for null first.
	 */
	static String dialogText() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText()
				.toString();
	}

	static void until(final String text) {
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				// The dialog must be showing, so a dismissed dialog that had the same message does
				// not count.
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& ShadowAlertDialog.getLatestAlertDialog().isShowing() && text.equals(dialogText());
			}
		});
	}

	/** Offered the update: the dialog's 升级 opens the download address. */
	static void upgrade() {
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				// Any dialog is accepted here, not just an AlertDialog, because the update dialog
				// is recognised by its 升级 button.
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "升级") != null;
			}
		});
		App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "升级").performClick();
		// The tap must start, through the application, a VIEW intent for the download address.
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("http://www.service-backend.example/download/zhcs.apk", it.getDataString());
	}

	@Test
	public void clearCache() throws Exception {
		SetActivity set = settings();
		// One 10-byte file goes under each of the images and voices folders of the cache dir, so
		// that the clear is checked on both.
		File image = new File(set.getCacheDir(), "images/a");
		File voice = new File(set.getCacheDir(), "voices/b");
		image.getParentFile().mkdirs();
		voice.getParentFile().mkdirs();
		Files.write(image.toPath(), new byte[10]);
		Files.write(voice.toPath(), new byte[10]);
		App.click(set, "清除缓存");
		until("清除完成");
		assertFalse(image.exists());
		assertFalse(voice.exists());
	}

	/** 仅Wi-Fi加载图片 off Wi-Fi: the choice is saved and holds at the next start, where the side menu's avatar isn't fetched. */
	@Test
	public void imagesOnlyOnWifi() {
		final Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected mobile network, not Wi-Fi, is what makes the Wi-Fi-only choice take effect.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		SetActivity set = settings();
		CheckBox box = (CheckBox) set.findViewById(R.id.settingWifi);
		// The choice starts off, and one click turns it on and saves "true".
		assertFalse(box.isChecked());
		box.performClick();
		assertEquals("true", XtomSharedPreferencesUtil.get(app, "imageload_onlywifi"));
		App.click(set, "清除缓存");
		until("清除完成");

		// the app starts again: the saved choice holds, the box shows it, and the avatar stays the default one
		XtomConfig.IMAGELOAD_ONLYWIFI = false;
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(XtomConfig.IMAGELOAD_ONLYWIFI);
		final ImageView avatar = (ImageView) App.signedIn().findViewById(R.id.avatar);
		// Gives the avatar load one second to happen; a fetched image would no longer be created
		// from default_avatar.
		final long end = System.currentTimeMillis() + 1000;
		App.until(() -> System.currentTimeMillis() > end);
		assertEquals(R.drawable.default_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		// A fresh SetActivity must show the saved choice, and unchecking it saves "false" and
		// clears the static flag as well.
		box = (CheckBox) Robolectric.buildActivity(SetActivity.class).setup().get().findViewById(R.id.settingWifi);
		assertTrue(box.isChecked());
		box.performClick();
		assertEquals("false", XtomSharedPreferencesUtil.get(app, "imageload_onlywifi"));
		assertFalse(XtomConfig.IMAGELOAD_ONLYWIFI);
	}

	@Test
	public void updateCheck() {
		// The backend's version is shared by all tests, so finally resets it to 1.0.0 even when an
		// assertion fails.
		try {
			// 1.0.1 is newer than the installed 1.0.0 shown on the screen, so both the home page's
			// check and the manual check offer the upgrade.
			App.backend().setLastVersion("1.0.1");
			App.click(App.signedIn(), "设置");
			upgrade();// MainActivity's resume check
			SetActivity set = App.next(SetActivity.class);
			assertEquals("当前版本1.0.0", ((TextView) set.findViewById(R.id.now_ver)).getText().toString());
			set.findViewById(R.id.upgrade_rel).performClick();
			upgrade();
			App.backend().setLastVersion("1.0.0");
			// With the backend back on 1.0.0, the manual check must answer that the app is already
			// up to date.
			set.findViewById(R.id.upgrade_rel).performClick();
			until("当前已经是最新版本了哦！");
		} finally {
			App.backend().setLastVersion("1.0.0");
		}
	}

	@Test
	public void contactAboutFeedbackScore() {
		SetActivity set = settings();
		App.click(set, "联系客服");
		// The confirmation shows the hotline number, and 呼叫 must then start an ACTION_CALL for it.
		assertTrue(App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认呼叫电话\n0531-12366?") != null);
		App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "呼叫").performClick();
		Intent it = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, it.getAction());
		assertEquals("tel:0531-12366", it.getDataString());
		App.click(set, "关于我们");
		assertEquals(AboutUsActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		App.click(set, "意见反馈");
		assertEquals(AdviceActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		App.click(set, "给软件评分");
		// Rating opens the market details page for the app's own package.
		assertEquals("market://details?id=com.welvatro.zhcs", shadowOf(set).getNextStartedActivity().getDataString());
	}
}
