/*
 * Static helpers shared by the tests. They provide one Backend per JVM reached through the HTTP
 * proxy properties, a polling loop that advances the paused main looper, and view-tree searches by
 * displayed text. Robolectric records the activities the app starts but does not launch them, so
 * next takes the recorded intent and builds that screen; tests chain screens by calling next after
 * each action. until is the building block that next and the waits in the test classes rely on.
 */
package com.welvatro.zhcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * Test helper: the backend stand-in for this JVM, time passing on the main looper, and the screens a user
 * reaches (Robolectric does not start the activities that the app asks for; this follows them).
 */
public final class App {
	private static Backend backend;

	private App() {
	}

	/**
	 * The server starts on the first call and is reused afterwards. The proxy properties are reset
	 * on every call, so calling this again undoes a test's change to http.proxyPort.
	 */
	public static synchronized Backend backend() {
		if (backend == null) {
			backend = Backend.start();
		}
		// a Robolectric sandbox (one per graphics mode) has its own stand-in: point the app at this one
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		return backend;
	}

	/** Lets the main looper run (and its clock go on) until the condition holds, for at most 20 s. */
	public static void until(Callable<Boolean> condition) {
		// The deadline uses wall-clock time. Each pass advances the looper's clock by 50 ms and
		// sleeps 10 ms of real time, so replies from background requests can arrive.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					// fail throws AssertionError, which is an Error and not an Exception, so the
					// catch below lets it through unwrapped.
					fail("condition not reached in time");
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// Exceptions thrown by the condition itself, such as a cast on a missing view, become
			// test failures.
			throw new AssertionError(e);
		}
		// A final idle runs whatever the met condition left queued, such as a dialog shown by the
		// same message.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the app to start the given screen, and builds it as the platform would. */
	public static <T extends Activity> T next(Class<T> type) {
		final Intent[] started = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so each start is used
				// once. A start left over from earlier would come back first and fail the class
				// check below.
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		// The screen is built from the app's own intent, so its extras reach the new screen.
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** Opens a screen as its caller would (extras given), without following a start. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Setting the component makes the intent name its screen, as an explicit start would.
		intent.setClassName(RuntimeEnvironment.getApplication(), type.getName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks the first visible view showing this text. */
	public static void click(Activity activity, String text) {
		View v = find(activity.getWindow().getDecorView(), text);
		if (v == null) {
			fail("no view shows \"" + text + "\"");
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static View find(View v, String text) {
		// Views that are not visible are skipped along with their children, so only text a user
		// could see matches. The search is depth-first and the first match wins.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts a user sees on the screen, in order. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// Every non-empty text ends with " | ", which the tests' contains checks depend on,
			// for example "预约成功 | ".
			b.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), b);
			}
		}
	}

	/**
	 * Starts signed in: keeps the seed account's credentials as a login does (auto-login on), runs StartActivity
	 * and returns the MainActivity it opens.
	 */
	public static com.welvatro.zhcs.activity.MainActivity signedIn() {
		backend();
		android.app.Application app = RuntimeEnvironment.getApplication();
		xtom.frame.util.XtomSharedPreferencesUtil.save(app, "username", "13800000000");
		xtom.frame.util.XtomSharedPreferencesUtil.save(app, "password", "123456");
		// These are the same keys and values that a login with the box checked stores.
		xtom.frame.util.XtomSharedPreferencesUtil.save(app, "autoLogin", "yes");
		Robolectric.buildActivity(com.welvatro.zhcs.activity.StartActivity.class).setup();
		return next(com.welvatro.zhcs.activity.MainActivity.class);
	}

	/**
	 * Taps the first visible view showing this text as a finger would: the nearest clickable view holding it
	 * takes the click, or else the list row holding it (its list's item click).
	 */
	public static void tap(Activity activity, String text) {
		View v = find(activity.getWindow().getDecorView(), text);
		if (v == null) {
			fail("no view shows \"" + text + "\"");
		}
		while (!v.isClickable() && !(v.getParent() instanceof android.widget.AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.isClickable()) {
			v.performClick();
		} else {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
			// The position comes from the list itself, so the item click carries the same id the
			// list would report.
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page at this address as the backend stand-in serves it (what a WebView given it would show). */
	public static String get(String url) throws java.io.IOException {
		java.util.Scanner s = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8");
		// The \A delimiter matches only at the start of input, so next returns the whole stream as
		// one token.
		String page = s.useDelimiter("\\A").next();
		s.close();
		return page;
	}
}
