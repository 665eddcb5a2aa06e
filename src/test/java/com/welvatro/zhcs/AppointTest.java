/*
 * Tests of the tax appointment and queue progress screens reached from the home page tiles. They
 * run against the Backend and read its queues and bookings directly to compare with what the
 * screens show. Booking goes through confirm, which taps 预约 and answers the confirm dialog; the
 * server's answer is then read as the latest alert's message. The queue test checks polling
 * through HemaNetWorker's log entries, counting warnings as failed requests and debug lines that
 * name queue_get as polls.
 */
package com.welvatro.zhcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.HemaConfig;
import com.welvatro.zhcs.activity.JHJDActivity;
import com.welvatro.zhcs.activity.JHJDListActivity;
import com.welvatro.zhcs.activity.MainActivity;
import com.welvatro.zhcs.activity.TaxAppointActivity;

import backend.Backend;

/** Tax appointments (国税 / 地税 tiles) and queue progress (叫号进度), from the home page. */
@RunWith(RobolectricTestRunner.class)
public class AppointTest {

	/** 国税: call info, queue counts following the server's queue, booking via the dialog, second tap. */
	@Test
	public void bookTaxAppointment() throws Exception {
		Backend backend = App.backend();
		MainActivity main = App.signedIn();
		main.findViewById(R.id.index_gsyy).performClick();
		TaxAppointActivity a = App.next(TaxAppointActivity.class);
		assertEquals("国税业务预约", text(a, R.id.text_title));
		// Both fields fill in once the call info has arrived.
		App.until(() -> text(a, R.id.t_3).length() > 0 && text(a, R.id.t_5).length() > 0);
		assertDeadline(a, "16:00");
		assertEquals("58", text(a, R.id.t_4));
		String first = text(a, R.id.t_5);
		// The screen must change t_5 on its own, which shows it polls. The number shown then
		// matches the Backend's queue "1", "0".
		App.until(() -> !first.equals(text(a, R.id.t_5)));
		assertEquals(backend.queue("1", "0").getString("nowNumber"), text(a, R.id.t_5));

		String surplus = text(a, R.id.t_3);
		confirm(a);
		App.until(() -> "预约成功".equals(message()));
		a.findViewById(R.id.t_6).performClick();
		// A second tap on the same screen gets the already-booked message.
		assertEquals("您已经预约过了", message());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// the server keeps the booking: a new screen shows one place less and answers the tap itself
		main.findViewById(R.id.index_gsyy).performClick();
		TaxAppointActivity again = App.next(TaxAppointActivity.class);
		App.until(() -> text(again, R.id.t_3).length() > 0);
		// The server keeps count: the places left drop by exactly one. For example, 20 before
		// means 19 on the new screen.
		assertEquals(Integer.parseInt(surplus) - 1, Integer.parseInt(text(again, R.id.t_3)));
		// Clearing the recorded alerts means the message below can only come from this tap.
		ShadowAlertDialog.reset();
		again.findViewById(R.id.t_6).performClick();
		assertEquals("您已经预约过了", message());
		// The latest dialog is that alert, so no confirm dialog opened: the new screen answers the
		// tap from its own call info.
		assertEquals(ShadowAlertDialog.getLatestAlertDialog(), ShadowDialog.getLatestDialog());
	}

	/** 地税: title and deadline; a booking the server refuses shows its message; cancel books nothing. */
	@Test
	public void localTaxBookingRefusedAndCancelled() throws Exception {
		App.backend();
		// no one signed in: the server asks for a login
		Robolectric.buildActivity(com.welvatro.zhcs.activity.StartActivity.class).setup();
		App.next(com.welvatro.zhcs.activity.LoginActivity.class);
		// Opened directly with keytype "2", as the 地税 tile would open it, while no one is signed
		// in.
		TaxAppointActivity out = App.open(TaxAppointActivity.class, new Intent().putExtra("keytype", "2"));
		App.until(() -> text(out, R.id.t_3).length() > 0);
		confirm(out);
		App.until(() -> "请先登录".equals(message()));
		MainActivity main = App.signedIn();
		main.findViewById(R.id.index_dsyy).performClick();
		TaxAppointActivity a = App.next(TaxAppointActivity.class);
		// Two screens are opened on the same queue before any booking, so b keeps call info that
		// goes stale.
		main.findViewById(R.id.index_dsyy).performClick();
		TaxAppointActivity b = App.next(TaxAppointActivity.class);
		assertEquals("地税业务预约", text(b, R.id.text_title));
		App.until(() -> text(a, R.id.t_3).length() > 0 && text(b, R.id.t_3).length() > 0);
		assertDeadline(b, "16:30");

		a.findViewById(R.id.t_6).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// Cancelling closes the confirm dialog and opens nothing else, because the latest dialog
		// is still that same one.
		tap(ask, "取消");
		assertFalse(ask.isShowing());
		assertEquals(ask, ShadowDialog.getLatestDialog());

		confirm(a);
		App.until(() -> "预约成功".equals(message()));
		// b still holds the old call info, so its tap reaches the server, which refuses it
		ShadowAlertDialog.reset();
		confirm(b);
		App.until(() -> "您已经预约过了".equals(message()));
	}

	/** 叫号进度: list → a queue polled every two seconds; toasts off while open; a failed poll is retried. */
	@Test
	public void followQueueProgress() throws Exception {
		Backend backend = App.backend();
		MainActivity main = App.signedIn();
		main.findViewById(R.id.index_jhjd).performClick();
		JHJDListActivity list = App.next(JHJDListActivity.class);
		App.until(() -> App.find(list.getWindow().getDecorView(), "社保费窗口") != null);
		assertTrue(App.texts(list.getWindow().getDecorView())
				.contains("叫号进度 | 综合服务窗口 | 发票办理窗口 | 申报纳税窗口 | 社保费窗口"));
		((View) App.find(list.getWindow().getDecorView(), "申报纳税窗口").getParent()).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(JHJDActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<JHJDActivity> c = Robolectric.buildActivity(JHJDActivity.class, intent).setup();
		JHJDActivity q = c.get();
		// Network toasts are switched off globally while the queue screen is open; the test checks
		// they are back on after destroy.
		assertFalse(HemaConfig.TOAST_NET_ENABLE);
		// "0" is what the field shows before the first reply.
		App.until(() -> !"0".equals(text(q, R.id.current_count)));
		assertEquals("48", text(q, R.id.total_count));
		String first = text(q, R.id.current_count);
		App.until(() -> !first.equals(text(q, R.id.current_count)));
		assertEquals(backend.queue("3", "3").getString("nowNumber"), text(q, R.id.current_count));

		// the network goes away: polls fail silently and are retried until it is back
		String now = text(q, R.id.current_count);
		long failed = failures();
		// Binding port 0 and then closing the socket leaves a port with no listener, so every poll
		// fails to connect.
		ServerSocket s = new ServerSocket(0);
		int dead = s.getLocalPort();
		s.close();
		System.setProperty("http.proxyPort", String.valueOf(dead));
		try {
			// At least three failures are required, which shows polling goes on after a failed
			// request.
			App.until(() -> failures() >= failed + 3);
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		}
		// No toast appears for those failures, because toasts are off.
		assertNull(ShadowToast.getTextOfLatestToast());
		App.until(() -> !now.equals(text(q, R.id.current_count)));
		assertEquals(backend.queue("3", "3").getString("nowNumber"), text(q, R.id.current_count));

		q.findViewById(R.id.button_title_left).performClick();
		assertTrue(q.isFinishing());
		// Driving the lifecycle through to destroy must stop the poll loop and turn
		// TOAST_NET_ENABLE back on.
		c.pause().stop().destroy();
		assertTrue(HemaConfig.TOAST_NET_ENABLE);
		// the closed screen polls no more
		Thread.sleep(200);
		// The real-time sleep above lets a request already in flight log before the count is
		// taken.
		long polls = polls();
		// This runs five seconds of looper time. At a two-second period, a screen that was still
		// polling would log at least two more requests.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(50);
		}
		assertEquals(polls, polls());
	}

	private static void assertDeadline(Activity a, String cutoff) {
		String deadline = text(a, R.id.t_2);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(deadline, deadline.endsWith(" " + cutoff));
		// The label reads today's deadline when t_2 starts with today's yyyy-MM-dd date, and
		// tomorrow's otherwise.
		assertEquals(deadline.startsWith(today) ? "今日预约截止日期" : "明日预约截止日期", text(a, R.id.t_1));
	}

	/** Taps 预约 and answers 确定 in the confirm dialog. */
	private static void confirm(Activity a) {
		a.findViewById(R.id.t_6).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(App.texts(ask.getWindow().getDecorView()).contains("确定要预约"));
		tap(ask, "确定");
		// The dialog must close on 确定 before the request's answer arrives.
		assertFalse(ask.isShowing());
	}

	private static void tap(Dialog d, String text) {
		App.find(d.getWindow().getDecorView(), text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Requests that failed (HemaNetWorker logs each as a warning). */
	private static long failures() {
		return ShadowLog.getLogsForTag("HemaNetWorker").stream().filter(l -> l.type == Log.WARN).count();
	}

	/** Queue requests sent (HemaNetWorker logs each). */
	private static long polls() {
		// Lines containing " -> " are left out, so each request is counted once.
		return ShadowLog.getLogsForTag("HemaNetWorker").stream()
				.filter(l -> l.type == Log.DEBUG && l.msg.contains("queue_get") && !l.msg.contains(" -> ")).count();
	}

	private static String message() {
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Unlike the other test classes, this helper does not filter out progress dialogs.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
