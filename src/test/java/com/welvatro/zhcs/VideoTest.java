/*
 * Covers the video screens: the 财税讲堂 tabs and thumbnails, the 视频课堂 groups and type lists, the
 * player's details, favouriting and full-screen switching, playing without a source, and the
 * favourites list. Each test opens a screen and then polls with shows() or dialogShows(), because
 * the data arrives from the backend only after the screen has been created. Videos are chosen by
 * the vid extra that video() builds, and the tests check which vid each tap hands to
 * OpenVideoActivity. back() simulates a back key press, and controls() simulates the touch that
 * brings up the player's controls window.
 */
package com.welvatro.zhcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.welvatro.zhcs.activity.CSJTActivity;
import com.welvatro.zhcs.activity.EntryActivity;
import com.welvatro.zhcs.activity.FavoritesActivity;
import com.welvatro.zhcs.activity.MainActivity;
import com.welvatro.zhcs.activity.OpenVideoActivity;
import com.welvatro.zhcs.activity.StartActivity;
import com.welvatro.zhcs.activity.VideoActivity;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** The video courses (财税讲堂, 视频课堂), playing a video, and the user's favourites. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	/** 财税讲堂: 全部分类 plus a tab per type; groups with their videos and thumbnails; a type's page; 我的收藏. */
	@Test
	public void courseTabs() {
		MainActivity main = App.signedIn();
		// the types unreachable: the loading dialog closes
		System.setProperty("http.proxyPort", "1");
		main.findViewById(R.id.index_csjt).performClick();
		App.next(CSJTActivity.class);
		// The loading dialog must close even though the request failed.
		App.until(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		App.backend();
		// The tile is opened a second time after App.backend(), and this time the screen must load
		// the groups.
		main.findViewById(R.id.index_csjt).performClick();
		final CSJTActivity csjt = App.next(CSJTActivity.class);
		App.until(shows(csjt, "发票真伪查验方法"));
		String texts = App.texts(csjt.getWindow().getDecorView());
		// The tab strip reads 全部分类, then one tab per type, and is followed by the first group's
		// title and its first video.
		assertTrue(texts, texts.startsWith("返回 | 财税讲堂 | 我的收藏 | 全部分类 | 政策解读 | 办税操作 | 发票知识 | 政策解读 | "
				+ "个人所得税汇算清缴政策解读 | "));
		// Fragment 0 is the 全部分类 page; its first grid image counts as loaded once it is a
		// BitmapDrawable not created from img_default.
		final ImageView thumb = (ImageView) csjt.getSupportFragmentManager().getFragments().get(0).getView()
				.findViewById(R.id.gridview_item_img);
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				return thumb.getDrawable() instanceof BitmapDrawable
						&& shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.img_default;
			}
		});

		App.click(csjt, "发票知识");
		// In tab order, 全部分类, 政策解读, 办税操作 and 发票知识, index 3 is the 发票知识 page.
		Fragment invoices = csjt.getSupportFragmentManager().getFragments().get(3);
		final ListView list = (ListView) invoices.getView().findViewById(R.id.activity_entry_gridview);
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 3;
			}
		});
		assertEquals("发票真伪查验方法", ((TextView) list.getChildAt(1).findViewById(R.id.gridview_item_title)).getText()
				.toString());
		// Row 1 is 发票真伪查验方法, and clicking it must open the player with vid 9.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("9", App.next(OpenVideoActivity.class).getIntent().getStringExtra("vid"));

		App.click(csjt, "我的收藏");
		App.next(FavoritesActivity.class);
	}

	/** 视频课堂: one group per type; a group title opens that type's list; a video opens the player. */
	@Test
	public void videoGroups() {
		App.signedIn().findViewById(R.id.index_spkt).performClick();
		VideoActivity groups = App.next(VideoActivity.class);
		App.until(shows(groups, "发票真伪查验方法"));
		App.click(groups, "办税操作");
		EntryActivity entry = App.next(EntryActivity.class);
		final ListView list = (ListView) entry.findViewById(R.id.activity_entry_gridview);
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				// The 办税操作 list must hold 4 rows, starting with 电子税务局登录与注册 and containing no 政策解读
				// video.
				return list.getChildCount() == 4;
			}
		});
		String texts = App.texts(list);
		assertTrue(texts, texts.startsWith("电子税务局登录与注册 | "));
		assertFalse(texts, texts.contains("政策解读"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("4", App.next(OpenVideoActivity.class).getIntent().getStringExtra("vid"));
	}

	/** A group of four videos shows its second row too, and its fourth video opens. */
	@Test
	public void wholeGroup() {
		App.signedIn().findViewById(R.id.index_spkt).performClick();
		VideoActivity groups = App.next(VideoActivity.class);
		App.until(shows(groups, "税务注销即办操作"));
		App.tap(groups, "税务注销即办操作");
		assertEquals("7", App.next(OpenVideoActivity.class).getIntent().getStringExtra("vid"));
	}

	/** The player: the video's facts and address; 收藏 (once); full screen and back. */
	@Test
	public void play() {
		App.signedIn();
		// The player is built through a controller so that the test can drive configuration
		// changes when it simulates a rotation.
		ActivityController<OpenVideoActivity> controller = Robolectric.buildActivity(OpenVideoActivity.class,
				video("5")).setup();
		OpenVideoActivity player = controller.get();
		App.until(shows(player, "增值税小规模纳税人申报演示"));
		assertTrue(App.texts(player.getWindow().getDecorView()).contains("时间： | 2024-03-14 | 播放： | 269 | 收藏： | 7 | "
				+ "课程简介 | 增值税小规模纳税人申报演示：由济南市税务局纳税服务中心讲解，时长约15分钟。"));
		VideoView view = (VideoView) player.findViewById(R.id.activity_openvideo_surface_view);
		// For vid 5 the VideoView is given the backend's mp4 address.
		assertEquals("http://www.service-backend.example/videos/5.mp4", shadowOf(view).getVideoURIString());

		App.click(player, "收藏");
		App.until(dialogShows("课程收藏成功！"));
		// The first dialog is dismissed, so the second wait needs a new dialog showing the second
		// message.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		App.click(player, "收藏");
		App.until(dialogShows("您已经收藏过了"));

		// The button only requests landscape; setting the qualifiers and calling
		// configurationChange stands for the rotation that follows, after which the title is
		// hidden.
		player.FullButtonClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(View.GONE, player.findViewById(R.id.activity_openVideo_title).getVisibility());
		// Back in full screen returns to portrait without finishing; a second back, in portrait,
		// finishes the player.
		back(player);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
		assertFalse(player.isFinishing());
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		assertEquals(View.VISIBLE, player.findViewById(R.id.activity_openVideo_title).getVisibility());
		back(player);
		assertTrue(player.isFinishing());
	}

	/** A touch on the video shows its controls: 全屏 turns the screen, 退出全屏 turns it back. */
	@Test
	public void fullScreenButton() {
		App.backend();
		ActivityController<OpenVideoActivity> controller = Robolectric.buildActivity(OpenVideoActivity.class,
				video("5")).setup();
		OpenVideoActivity player = controller.get();
		App.until(shows(player, "增值税小规模纳税人申报演示"));
		// controls() touches the video every time, so the controls window is found afresh for each
		// button.
		controls(player, "全屏").performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		controls(player, "退出全屏").performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
	}

	/** A video with no address, one the server does not know, and no vid at all. */
	@Test
	public void playWithout() {
		App.backend();
		// vid 10 exists but has no address: a toast appears and no video URI is set.
		OpenVideoActivity player = App.open(OpenVideoActivity.class, video("10"));
		App.until(shows(player, "发票填开常见问题"));
		assertEquals("没有视频源！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((VideoView) player.findViewById(R.id.activity_openvideo_surface_view)).getVideoURIString());

		// vid 999 is unknown to the server and must end in the 视频不存在 dialog.
		App.open(OpenVideoActivity.class, video("999"));
		App.until(dialogShows("视频不存在"));

		// With no vid at all, the player finishes at once.
		assertTrue(App.open(OpenVideoActivity.class, video(null)).isFinishing());
	}

	/** 我的收藏 of a new user: one empty row that does nothing; after 收藏, the video, which opens the player. */
	@Test
	public void favourites() {
		App.backend();
		// Saved credentials with autoLogin set to yes let StartActivity sign this user in by
		// itself and move on to MainActivity.
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "username", "13800000013");
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "password", "123456");
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "autoLogin", "yes");
		Robolectric.buildActivity(StartActivity.class).setup();
		App.next(MainActivity.class);

		FavoritesActivity favourites = App.open(FavoritesActivity.class, new Intent());
		// A new user's favourites list shows one row, and clicking it must start no activity.
		ListView list = rows(favourites, 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		OpenVideoActivity player = App.open(OpenVideoActivity.class, video("6"));
		App.until(shows(player, "个人所得税APP专项附加扣除填报"));
		App.click(player, "收藏");
		App.until(dialogShows("课程收藏成功！"));

		// The list is opened again so that it is fetched after the 收藏.
		favourites = App.open(FavoritesActivity.class, new Intent());
		list = rows(favourites, 1);
		assertEquals("个人所得税APP专项附加扣除填报 | 本课程介绍个人所得税APP专项附加扣除填报的主要内容。 | ", App.texts(list));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("6", App.next(OpenVideoActivity.class).getIntent().getStringExtra("vid"));
	}

	private static Intent video(String vid) {
		// vid may be null; the null extra is what makes the player finish in playWithout().
		return new Intent(RuntimeEnvironment.getApplication(), OpenVideoActivity.class).putExtra("vid", vid);
	}

	private static ListView rows(Activity activity, final int count) {
		final ListView list = (ListView) activity.findViewById(R.id.activity_favorites_gridview);
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter must be set, so the row count is trusted only after data has been
				// bound.
				return list.getAdapter() != null && list.getChildCount() == count;
			}
		});
		return list;
	}

	/** Touches the video and finds this button on the controls it shows (a window of their own). */
	private static View controls(Activity player, String text) {
		View video = player.findViewById(R.id.activity_openvideo_surface_view);
		// A DOWN followed by an UP at 1,1 makes a tap, and idling the main looper lets the
		// controls it posts appear.
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The controls live in a window of their own, and the view added last to the window
		// manager is taken as theirs.
		List<View> windows = Shadow.<ShadowWindowManagerImpl>extract(player.getWindowManager()).getViews();
		View button = App.find(windows.get(windows.size() - 1), text);
		assertNotNull(text, button);
		return button;
	}

	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * The returned condition reads all the window's texts again on every poll.
	 */
	private static Callable<Boolean> shows(final Activity activity, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return App.texts(activity.getWindow().getDecorView()).contains(text);
			}
		};
	}

	private static Callable<Boolean> dialogShows(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// The dialog must be showing, so a dismissed dialog with the same text does not
				// pass.
				return dialog != null && dialog.isShowing()
						&& App.texts(dialog.getWindow().getDecorView()).contains(text);
			}
		};
	}
}
