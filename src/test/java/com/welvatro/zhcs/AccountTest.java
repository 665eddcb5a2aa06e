/*
 * Robolectric tests that drive the account screens against the Backend server started by the App
 * helper. They cover StartActivity routing, login checks, registration, password reset, logout and
 * the 102 sign-out. Each test builds screens itself and follows the intents the app fires through
 * App.next. Results are read from shared preferences, ZHCSApplication's user, and the latest
 * dialogs and toasts. Network replies arrive asynchronously, so the helpers at the bottom type
 * into fields and then poll with App.until until the expected message or toast appears.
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
import android.app.ProgressDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.Backend;

import com.welvatro.zhcs.activity.GetPassword0Activity;
import com.welvatro.zhcs.activity.LoginActivity;
import com.welvatro.zhcs.activity.MainActivity;
import com.welvatro.zhcs.activity.Register0Activity;
import com.welvatro.zhcs.activity.SetActivity;
import com.welvatro.zhcs.activity.StartActivity;
import com.welvatro.zhcs.push.PushUtils;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** Start, login, register, forgot password, logout, and the 102 path. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void startWithSavedAccountReachesHomePage() {
		// signedIn saves the seed account with auto-login on, so StartActivity goes straight to
		// MainActivity.
		MainActivity main = App.signedIn();
		assertNotNull(main.findViewById(R.id.index_title));
		assertEquals("13800000000", ZHCSApplication.getInstance().getUser().getMobile());
		// The start flow also leaves the coordinates in preferences as six-decimal strings.
		assertEquals("43.830000", pref("lat"));
		assertEquals("87.590000", pref("lng"));
	}

	@Test
	public void startGoesToLoginWithoutUsableAccount() {
		App.backend();
		// The app is launched three times: with no saved account, with a wrong password, and with
		// the right password but autoLogin set to "no". Each launch must end on LoginActivity.
		start();
		App.next(LoginActivity.class);
		save("username", "13800000000");
		save("password", "wrong1");
		start();
		App.next(LoginActivity.class);
		save("password", "123456");
		save("autoLogin", "no");
		start();
		App.next(LoginActivity.class);
		// the home page opened with no one signed in keeps the side menu's defaults
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("", ((android.widget.TextView) main.findViewById(R.id.nickname)).getText().toString());
	}

	@Test
	public void startStaysWithDialogWhenInitFails() throws Exception {
		App.backend();
		// The old proxy port is kept so the finally block can restore it for the tests that
		// follow.
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 and then closing the socket leaves a port with no listener, so every
		// request sent through that proxy fails to connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		try {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
			StartActivity start = start();
			waitMessage("获取系统初始化信息失败啦\n请检查网络连接重试");
			// After the init failure StartActivity stays open and starts no other screen; its
			// dialog waits for a retry.
			assertFalse(start.isFinishing());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void loginChecksThenServerThenMain() {
		LoginActivity login = toLogin();
		// Each row holds username, password and the expected message. All four are refused locally
		// before any request is sent.
		String[][] cases = { { "", "123456", "请输入手机号" }, { "13800000000", "", "请输入密码" },
				{ "1380000000", "123456", "请输入正确格式的手机号" }, { "13800000000", "12345", "密码输入不正确,请输入6-16位密码" } };
		for (String[] c : cases) {
			login(login, c[0], c[1]);
			// A ProgressDialog here would mean a request went out.
			assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			assertEquals(c[2], message());
		}
		login(login, "13800000000", "wrong1");
		waitMessage("用户名或密码错误");
		((CheckBox) login.findViewById(R.id.checkbox)).setChecked(false);
		// With the checkbox cleared, the credentials are still stored but autoLogin becomes "no",
		// as checked at the end.
		login(login, "13800000000", "123456");
		App.next(MainActivity.class);
		assertTrue(login.isFinishing());
		assertEquals("13800000000", ZHCSApplication.getInstance().getUser().getMobile());
		assertEquals("123456", pref("password"));
		assertEquals("no", pref("autoLogin"));
	}

	@Test
	public void registerNewMobileThenLogin() {
		LoginActivity login = toLogin();
		App.click(login, "注册");
		Register0Activity reg = App.next(Register0Activity.class);
		type(reg, R.id.username, "13800000000");
		App.click(reg, "获取验证码");
		waitMessage("该手机号已注册");
		// nanoTime mod 10^8 plus 10^8 gives a nine-digit number starting with 1, and substring(1)
		// drops that 1. For example, 1234 becomes 100001234 and then 00001234, giving the mobile
		// 13700001234, which is new for each run.
		String mobile = "137" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
		type(reg, R.id.username, mobile);
		App.click(reg, "获取验证码");
		waitToast("验证码已发送");
		type(reg, R.id.code, "x");
		type(reg, R.id.password, "abc123");
		reg.findViewById(R.id.register).performClick();
		waitMessage("验证码错误");
		// lastCode asks the backend for the code it sent to that mobile.
		type(reg, R.id.code, App.backend().lastCode(mobile));
		reg.findViewById(R.id.register).performClick();
		waitToast("注册成功");
		assertTrue(reg.isFinishing());
		login(login, mobile, "abc123");
		App.next(MainActivity.class);
	}

	@Test
	public void forgotPasswordReplacesPassword() {
		LoginActivity login = toLogin();
		App.click(login, "忘记密码?");
		GetPassword0Activity get = App.next(GetPassword0Activity.class);
		type(get, R.id.username, "13800000007");
		App.click(get, "获取验证码");
		waitToast("验证码已发送");
		type(get, R.id.code, App.backend().lastCode("13800000007"));
		type(get, R.id.password, "newpass1");
		get.findViewById(R.id.reset).performClick();
		waitToast("密码重设成功");
		assertTrue(get.isFinishing());
		// The old password must now be refused.
		login(login, "13800000007", "123456");
		waitMessage("用户名或密码错误");
		login(login, "13800000007", "newpass1");
		App.next(MainActivity.class);
	}

	@Test
	public void logoutFromSideMenuAndFromSettings() {
		MainActivity main = App.signedIn();
		main.findViewById(R.id.button_title_left).performClick();
		// The left title button opens the side menu, which must be showing before its logout row
		// can be clicked.
		assertTrue(main.findViewById(R.id.ll_logout).isShown());
		main.findViewById(R.id.ll_logout).performClick();
		confirmLogout(main);

		// The first logout finished the main screen, so the second path signs in again and gets a
		// new one.
		main = App.signedIn();
		main.findViewById(R.id.index_sz).performClick();
		SetActivity set = App.next(SetActivity.class);
		App.click(set, "退出登录");
		confirmLogout(main);
		assertTrue(set.isFinishing());
	}

	@Test
	public void error102OnAnyScreenSignsOut() throws Exception {
		MainActivity main = App.signedIn();
		// the same account logs in on another device
		HttpURLConnection c = (HttpURLConnection) new URL(Backend.HOST + "index.php/webservice/index/client_login")
				.openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write("username=13800000000&password=123456".getBytes("UTF-8"));
		out.close();
		// A 200 reply means the outside login was accepted, which the test then expects the app's
		// next request to hit as 102.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
		// back on the main page, its client_get is answered with 102
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		App.next(LoginActivity.class);
		assertSignedOut(main);
	}

	private void confirmLogout(MainActivity main) {
		// The push binding must still be in place before confirming, so the later hasBind false
		// shows that logout removed it.
		assertTrue(PushUtils.hasBind(main));
		App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出").performClick();
		App.next(LoginActivity.class);
		assertSignedOut(main);
		// The account's token on the server must be blank as well, which shows the logout reached
		// the backend.
		assertEquals("", App.backend().account("13800000000").optString("token"));
	}

	/**
	 * Checks shared by every sign-out path: the screen finishing, stored credentials blanked, no
	 * user in memory, and push unbound.
	 */
	private static void assertSignedOut(Activity main) {
		assertTrue(main.isFinishing());
		assertEquals("", pref("username"));
		assertEquals("", pref("password"));
		assertNull(ZHCSApplication.getInstance().getUser());
		assertFalse(PushUtils.hasBind(main));
	}

	private static StartActivity start() {
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	private static LoginActivity toLogin() {
		App.backend();
		start();
		return App.next(LoginActivity.class);
	}

	private static void login(LoginActivity login, String username, String password) {
		type(login, R.id.username, username);
		type(login, R.id.password, password);
		login.findViewById(R.id.login).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void save(String key, String value) {
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), key, value);
	}

	private static String pref(String key) {
		return XtomSharedPreferencesUtil.get(RuntimeEnvironment.getApplication(), key);
	}

	private static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when there is no alert or the latest one is a progress dialog, so a loading
		// spinner never matches an expected message.
		return d == null || d instanceof ProgressDialog ? null : String.valueOf(shadowOf(d).getMessage());
	}

	private static void waitMessage(final String text) {
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				// The dialog must also be showing, so an earlier dismissed alert with the same
				// text does not count.
				return text.equals(message()) && ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
	}

	private static void waitToast(final String text) {
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
