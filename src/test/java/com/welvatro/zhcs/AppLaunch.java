/*
 * Single test for launching the app by hand. It starts the Backend, optionally saves credentials
 * from -Dusername and -Dpassword with auto-login on, runs StartActivity, and waits for either a
 * started screen or a dialog. It then builds the screen reached and lets the looper run about two
 * more seconds. Finally it prints the screen's class and visible texts and draws its decor view
 * into target/screen.png using native graphics.
 */
package com.welvatro.zhcs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.welvatro.zhcs.activity.StartActivity;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * The start (README): the backend stand-in, then StartActivity as the launcher opens it; prints the screen
 * reached and writes target/screen.png. With -Dusername and -Dpassword it first keeps them as a login does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

	@Test
	public void start() throws Exception {
		App.backend();
		String username = System.getProperty("username");
		String password = System.getProperty("password");
		// Both properties must be set. With only one, nothing is saved and the start follows
		// whatever the preferences already hold.
		if (username != null && password != null) {
			XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "username", username);
			XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "password", password);
			XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "autoLogin", "yes");
		}
		final Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				// A dialog also ends the wait, which covers a start that stops on a message
				// instead of moving on.
				return next[0] != null || ShadowDialog.getLatestDialog() != null;
			}
		});
		// When only a dialog appeared, StartActivity itself is the screen printed and drawn.
		Activity shown = start;
		if (next[0] != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent()
					.getClassName());
			shown = Robolectric.buildActivity(type, next[0]).setup().get();
		}
		// Forty rounds of 50 ms of looper time, about two seconds, give the screen's own requests
		// time to answer before the capture.
		for (int i = 0; i < 40; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(10);
		}
		View root = shown.getWindow().getDecorView();
		System.out.println("Screen: " + shown.getClass().getSimpleName());
		System.out.println("Texts: " + App.texts(root));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + png.getAbsolutePath());
	}
}
