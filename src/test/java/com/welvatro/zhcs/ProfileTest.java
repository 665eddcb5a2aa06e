/*
 * Exercises the side-menu screens of the main activity against the test backend, checking both
 * what the screens show and what the backend then stores for the account. signIn() saves
 * credentials and lets StartActivity start MainActivity. The tests then step from screen to
 * screen: started() takes the next launched intent, back() delivers a finished screen's result to
 * the screen that asked for it, and finished() waits for a screen to close after a save. Dialog
 * and toast texts carry the validation messages checked here.
 */
package com.welvatro.zhcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.welvatro.zhcs.activity.AboutUsActivity;
import com.welvatro.zhcs.activity.AdviceActivity;
import com.welvatro.zhcs.activity.CityPickerActivity;
import com.welvatro.zhcs.activity.DataModifyActivity;
import com.welvatro.zhcs.activity.EditClientActivity;
import com.welvatro.zhcs.activity.MainActivity;
import com.welvatro.zhcs.activity.PasswordSaveActivity;
import com.welvatro.zhcs.activity.PushSetActivity;
import com.welvatro.zhcs.activity.StartActivity;
import com.welvatro.zhcs.push.PushMessageReceiver;
import com.welvatro.zhcs.push.PushUtils;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** Side menu items: profile, password, push, feedback, about us, share and score. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/** Signs in with this account as a login does (saved credentials, StartActivity); MainActivity's controller. */
	static ActivityController<MainActivity> signIn(String username) {
		App.backend();
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "username", username);
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "password", "123456");
		// StartActivity signs in with the saved username and password 123456 and starts
		// MainActivity. That same intent is then used to build MainActivity, which keeps whatever
		// extras StartActivity put on it.
		Robolectric.buildActivity(StartActivity.class).setup();
		Intent it = started();
		assertEquals(MainActivity.class.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, it).setup();
	}

	static Intent started() {
		final Intent[] started = new Intent[1];
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns from the queue, so each
				// call to started() yields the next screen launched. It is polled because a launch
				// can follow background work.
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	static void finished(final Activity a) {
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** Hands a finished screen's result back to the screen that asked for it. */
	static void back(Activity from, Activity result) {
		// The finished screen's own launch intent tells Robolectric which startActivityForResult
		// call this answers. Its result code and data are passed on as that screen set them.
		shadowOf(from).receiveResult(result.getIntent(), shadowOf(result).getResultCode(),
				shadowOf(result).getResultIntent());
	}

	static void tapInDialog(String text) {
		// Finds the view showing this text in the latest dialog's window and clicks it.
		App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
	}

	static String dialogText() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText()
				.toString();
	}

	static void photo(Intent request) throws Exception {
		// Writes a 64 by 64 JPEG at quality 90 to the path the request names in EXTRA_OUTPUT, so
		// the screen finds an image file there once it receives RESULT_OK.
		FileOutputStream out = new FileOutputStream(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	@Test
	public void editProfileShowsInSideMenu() throws Exception {
		ActivityController<MainActivity> mainCtl = signIn("13800000002");
		final MainActivity main = mainCtl.get();
		main.findViewById(R.id.ll_editdate).performClick();
		EditClientActivity edit = App.next(EditClientActivity.class);

		edit.findViewById(R.id.rl_nickname).performClick();
		DataModifyActivity dm = App.next(DataModifyActivity.class);
		((EditText) dm.findViewById(R.id.editText)).setText("新的昵称");
		App.click(dm, "保存");
		back(edit, dm);
		edit.findViewById(R.id.rl_sex).performClick();
		tapInDialog("女");
		edit.findViewById(R.id.rl_address).performClick();
		CityPickerActivity city = App.next(CityPickerActivity.class);
		ListView list = (ListView) city.findViewById(R.id.listview);
		// Three picks in turn, the first row at each level, give the province, city and district.
		// The screen shows them separated by spaces, while the backend stores them separated by
		// commas.
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(1);
		shadowOf(list).performItemClick(2);
		back(edit, city);
		assertEquals("山东省 青岛市 黄岛区", ((TextView) edit.findViewById(R.id.address)).getText().toString());

		// avatar: the camera, then the crop screen writes its output file
		edit.findViewById(R.id.avatar).performClick();
		tapInDialog("拍照");
		Intent camera = started();
		photo(camera);
		// The camera's result makes the screen launch the crop request, which started() then picks
		// up; the crop's output file is the one left to upload.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = started();
		photo(crop);
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// a second photo whose crop is cancelled leaves the cropped one to upload
		edit.findViewById(R.id.avatar).performClick();
		tapInDialog("拍照");
		camera = started();
		photo(camera);
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// The intent started here is the second crop request, answered with RESULT_CANCELED and no
		// data.
		shadowOf(edit).receiveResult(started(), Activity.RESULT_CANCELED, null);
		App.click(edit, "保存");
		finished(edit);
		JSONObject profile = App.backend().account("13800000002").getJSONObject("profile");
		assertEquals("新的昵称", profile.getString("nickname"));
		assertEquals("女", profile.getString("sex"));
		assertEquals("山东省,青岛市,黄岛区", profile.getString("district_name"));
		assertTrue(profile.getString("avatar").contains("/uploads/"));

		// Pausing and resuming makes the main activity show the profile again. The wait passes
		// once the nickname matches and the avatar is a bitmap not created from the default avatar
		// resource.
		mainCtl.pause().resume();
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				Drawable avatar = ((ImageView) main.findViewById(R.id.avatar)).getDrawable();
				return "新的昵称".equals(((TextView) main.findViewById(R.id.nickname)).getText().toString())
						&& avatar instanceof BitmapDrawable && shadowOf(avatar).getCreatedFromResId() != R.drawable.default_avatar;
			}
		});
		assertEquals(R.drawable.img_sex_female,
				shadowOf(((ImageView) main.findViewById(R.id.sex)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void profileRules() throws Exception {
		// 13800000004 has no nickname and no sex yet
		signIn("13800000004").get().findViewById(R.id.ll_editdate).performClick();
		EditClientActivity edit = App.next(EditClientActivity.class);
		App.click(edit, "保存");
		// Saving with no nickname fails before any request is made; the backend's nickname is
		// still empty further down.
		assertEquals("请输入昵称", dialogText());
		edit.findViewById(R.id.rl_nickname).performClick();
		DataModifyActivity dm = App.next(DataModifyActivity.class);
		App.click(dm, "保存");
		assertEquals("请输入昵称", dialogText());
		assertFalse(dm.isFinishing());
		EditText text = (EditText) dm.findViewById(R.id.editText);
		// Nine characters are cut to the first eight and a toast reports the limit, so the next
		// save, with eight characters, is accepted.
		text.setText("一二三四五六七八九");
		assertEquals("一二三四五六七八", text.getText().toString());
		assertEquals("昵称最多输入8个字符", ShadowToast.getTextOfLatestToast());
		App.click(dm, "保存");
		back(edit, dm);
		App.click(edit, "保存");
		assertEquals("请选择性别", dialogText());
		// The missing sex stops the save, so the backend keeps an empty nickname even though the
		// screen now has one.
		assertEquals("", App.backend().account("13800000004").getJSONObject("profile").getString("nickname"));

		edit.findViewById(R.id.rl_tel).performClick();
		text = (EditText) App.next(DataModifyActivity.class).findViewById(R.id.editText);
		assertEquals(InputType.TYPE_CLASS_NUMBER, text.getInputType());
		// The telephone field takes digits only and keeps 11 of them: typing 13 digits leaves the
		// first 11.
		text.setText("1380000000499");
		assertEquals("13800000004", text.getText().toString());
	}

	/**
	 * Fills the old, new and repeated password fields, then taps save.
	 */
	static void fill(Activity a, String old, String password, String repeat) {
		((EditText) a.findViewById(R.id.old)).setText(old);
		((EditText) a.findViewById(R.id.password)).setText(password);
		((EditText) a.findViewById(R.id.repeat)).setText(repeat);
		App.click(a, "保存");
	}

	@Test
	public void changePassword() throws Exception {
		signIn("13800000003").get().findViewById(R.id.ll_passmodify).performClick();
		PasswordSaveActivity pw = App.next(PasswordSaveActivity.class);
		fill(pw, "123456", "abcdef", "abcdef");
		finished(pw);
		// A successful change updates the password saved for the next sign-in as well as the
		// backend's account.
		assertEquals("abcdef", XtomSharedPreferencesUtil.get(pw, "password"));
		assertEquals("abcdef", App.backend().account("13800000003").getString("password"));
	}

	@Test
	public void passwordRules() {
		App.signedIn().findViewById(R.id.ll_passmodify).performClick();
		PasswordSaveActivity pw = App.next(PasswordSaveActivity.class);
		// The first three errors are read at once, with no wait, so they come from the screen's
		// own checks. Both a 4-character old password and a 4-character new one are rejected
		// there.
		fill(pw, "1234", "abcdef", "abcdef");
		assertEquals("请输入正确的旧密码!", dialogText());
		fill(pw, "123456", "abcd", "abcd");
		assertEquals("请输入正确的新密码!", dialogText());
		fill(pw, "123456", "abcdef", "abcdeg");
		assertEquals("两次输入的密码不一致!", dialogText());
		// 654321 passes the screen's checks but is not the account's password, so the error comes
		// from the backend and the test waits for its dialog. The saved password stays 123456.
		fill(pw, "654321", "abcdef", "abcdef");
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog().isShowing() && "原密码错误".equals(dialogText());
			}
		});
		assertEquals("123456", XtomSharedPreferencesUtil.get(pw, "password"));
	}

	@Test
	public void pushBindMessageAndSetting() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = signIn("13800000002").get();
		// The device registration follows sign-in in the background, so the test waits until the
		// account has a device entry before comparing its ids.
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				return App.backend().account("13800000002").has("device");
			}
		});
		JSONObject device = App.backend().account("13800000002").getJSONObject("device");
		assertEquals(PushUtils.getUserId(app), device.getString("deviceid"));
		assertEquals(PushUtils.getChannelId(app), device.getString("channelid"));

		// The explicit class name delivers the broadcast to PushMessageReceiver only. Idling the
		// main looper runs its handling before the checks.
		Intent msg = new Intent(PushConstants.ACTION_RECEIVE).setClassName(app, PushMessageReceiver.class.getName());
		msg.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_MESSAGE);
		msg.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, "{\"type\":\"2\"}");
		app.sendBroadcast(msg);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A message of custom type 2 sets the flag for type 2 only, and the red point on the main
		// screen is shown.
		assertTrue(PushUtils.getmsgreadflag(app, "2"));
		assertFalse(PushUtils.getmsgreadflag(app, "1"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.point).getVisibility());

		// the box follows the server: it changes only once the server confirms
		main.findViewById(R.id.ll_push_set).performClick();
		final CheckBox box = (CheckBox) App.next(PushSetActivity.class).findViewById(R.id.setting_notice);
		final boolean on = box.isChecked();
		// The box's starting state mirrors the stored pushflag: 1 for checked, 0 for unchecked.
		assertEquals(on ? "1" : "0", App.backend().account("13800000002").getJSONObject("profile").getString("pushflag"));
		box.performClick();
		assertEquals(on, box.isChecked());
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				return box.isChecked() != on;
			}
		});
		assertEquals(on ? "0" : "1", App.backend().account("13800000002").getJSONObject("profile").getString("pushflag"));
	}

	@Test
	public void feedback() {
		App.signedIn().findViewById(R.id.ll_advice).performClick();
		AdviceActivity advice = App.next(AdviceActivity.class);
		App.click(advice, "提交");
		// Empty feedback is refused with a toast, and the screen stays open.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) advice.findViewById(R.id.content)).setText("希望增加夜间模式");
		App.click(advice, "提交");
		finished(advice);
		assertTrue(App.backend().advice().contains("希望增加夜间模式"));
	}

	@Test
	public void aboutUs() {
		App.signedIn().findViewById(R.id.ll_aboutus).performClick();
		AboutUsActivity about = App.next(AboutUsActivity.class);
		assertEquals("版本1.0.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		App.click(about, "0531-12366");
		tapInDialog("呼叫");
		Intent call = started();
		// Confirming the dialog starts a direct ACTION_CALL to the number shown.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0531-12366", call.getDataString());
		App.click(about, "12366@service-backend.example");
		// Copying puts the address on the clipboard as the first item of the primary clip and
		// confirms with a toast.
		tapInDialog("复制");
		ClipboardManager cbm = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("12366@service-backend.example", cbm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareAndScore() {
		MainActivity main = App.signedIn();
		main.findViewById(R.id.ll_software_share).performClick();
		// Sharing starts a chooser, and the ACTION_SEND intent with the share text travels in its
		// EXTRA_INTENT.
		Intent send = (Intent) started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("智慧财税 http://www.service-backend.example/download/zhcs.apk",
				send.getStringExtra(Intent.EXTRA_TEXT));
		main.findViewById(R.id.ll_software_score).performClick();
		assertEquals("market://details?id=com.welvatro.zhcs", started().getDataString());
		// no store answers
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main.findViewById(R.id.ll_software_score).performClick();
		assertEquals("该应用还没有发布", ShadowToast.getTextOfLatestToast());
	}
}
