package com.welvatro.zhcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.zhcs.activity.CityPickerActivity;
import com.welvatro.zhcs.activity.DataModifyActivity;
import com.welvatro.zhcs.activity.EditClientActivity;
import com.welvatro.zhcs.activity.MainActivity;
import com.welvatro.zhcs.activity.StartActivity;

import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/** Signs in as a login does (saved credentials, StartActivity) and returns MainActivity's controller. */
	static ActivityController<MainActivity> signIn(String username, String password) {
		App.backend();
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "username", username);
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "password", password);
		Robolectric.buildActivity(StartActivity.class).setup();
		Intent it = started();
		assertEquals(MainActivity.class.getName(), it.getComponent().getClassName());
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, it).setup();
		idle();
		return main;
	}

	static Intent started() {
		final Intent[] started = new Intent[1];
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	static void idle() {
		final long end = System.currentTimeMillis() + 600;
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	/** Opens the screen the app asked for, lets the user act on it, and hands its result back. */
	static <T extends Activity> T result(Activity from, Intent it, Class<T> type) {
		return Robolectric.buildActivity(type, it).setup().get();
	}

	static void back(Activity from, Intent request, Activity result) {
		shadowOf(from).receiveResult(request, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
	}

	static void tapInDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		App.find(d.getWindow().getDecorView(), text).performClick();
		idle();
	}

	@Test
	public void editProfileShowsInSideMenu() throws Exception {
		ActivityController<MainActivity> mainCtl = signIn("13800000002", "123456");
		MainActivity main = mainCtl.get();
		main.findViewById(R.id.ll_editdate).performClick();
		Intent it = started();
		EditClientActivity edit = Robolectric.buildActivity(EditClientActivity.class, it).setup().get();

		edit.findViewById(R.id.rl_nickname).performClick();
		it = started();
		DataModifyActivity dm = Robolectric.buildActivity(DataModifyActivity.class, it).setup().get();
		((EditText) dm.findViewById(R.id.editText)).setText("新的昵称");
		App.click(dm, "保存");
		back(edit, it, dm);

		edit.findViewById(R.id.rl_sex).performClick();
		tapInDialog("女");

		edit.findViewById(R.id.rl_address).performClick();
		it = started();
		CityPickerActivity city = Robolectric.buildActivity(CityPickerActivity.class, it).setup().get();
		ListView list = (ListView) city.findViewById(R.id.listview);
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(1);
		shadowOf(list).performItemClick(2);
		back(edit, it, city);
		assertEquals("山东省 青岛市 黄岛区", ((TextView) edit.findViewById(R.id.address)).getText().toString());

		// avatar: camera, then the crop screen writes its output file
		edit.findViewById(R.id.avatar).performClick();
		tapInDialog("拍照");
		Intent camera = started();
		photo((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = started();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		photo((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());

		App.click(edit, "保存");
		final EditClientActivity e = edit;
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				return e.isFinishing();
			}
		});
		JSONObject profile = App.backend().account("13800000002").getJSONObject("profile");
		assertEquals("新的昵称", profile.getString("nickname"));
		assertEquals("女", profile.getString("sex"));
		assertEquals("山东省,青岛市,黄岛区", profile.getString("district_name"));
		assertTrue(profile.getString("avatar").contains("/uploads/"));

		mainCtl.pause().resume();
		final MainActivity m = main;
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				return "新的昵称".equals(((TextView) m.findViewById(R.id.nickname)).getText().toString())
						&& ((ImageView) m.findViewById(R.id.avatar)).getDrawable() instanceof BitmapDrawable;
			}
		});
		assertEquals(R.drawable.img_sex_female,
				shadowOf(((ImageView) main.findViewById(R.id.sex)).getDrawable()).getCreatedFromResId());
	}

	static void photo(Uri uri) throws Exception {
		Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(uri.getPath());
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
