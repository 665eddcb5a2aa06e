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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.InputType;
import android.widget.CheckBox;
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

	@Test
	public void albumPickIsCropped() {
		Robolectric.setupContentProvider(Media.class, "media");
		App.signedIn().findViewById(R.id.ll_editdate).performClick();
		EditClientActivity edit = Robolectric.buildActivity(EditClientActivity.class, started()).setup().get();
		edit.findViewById(R.id.avatar).performClick();
		tapInDialog("从相册选择");
		Intent pick = started();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = started();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals("/sdcard/DCIM/7.jpg", crop.getData().getPath());
	}

	/** The media store as an album pick reads it: the picked picture's file path. */
	public static class Media extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { "/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg" });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void profileRules() throws Exception {
		// an account whose nickname and sex are empty
		MainActivity main = signIn("13800000004", "123456").get();
		main.findViewById(R.id.ll_editdate).performClick();
		EditClientActivity edit = Robolectric.buildActivity(EditClientActivity.class, started()).setup().get();
		App.click(edit, "保存");
		assertEquals("请输入昵称", dialogText());

		edit.findViewById(R.id.rl_nickname).performClick();
		Intent it = started();
		DataModifyActivity dm = Robolectric.buildActivity(DataModifyActivity.class, it).setup().get();
		App.click(dm, "保存");
		assertEquals("请输入昵称", dialogText());
		assertTrue(!dm.isFinishing());
		EditText text = (EditText) dm.findViewById(R.id.editText);
		text.setText("一二三四五六七八九");
		assertEquals("一二三四五六七八", text.getText().toString());
		assertEquals("昵称最多输入8个字符", ShadowToast.getTextOfLatestToast());
		App.click(dm, "保存");
		back(edit, it, dm);
		App.click(edit, "保存");
		assertEquals("请选择性别", dialogText());
		assertEquals("", App.backend().account("13800000004").getJSONObject("profile").getString("nickname"));

		edit.findViewById(R.id.rl_tel).performClick();
		dm = Robolectric.buildActivity(DataModifyActivity.class, started()).setup().get();
		text = (EditText) dm.findViewById(R.id.editText);
		assertEquals(InputType.TYPE_CLASS_NUMBER, text.getInputType());
		text.setText("1380000000499");
		assertEquals("13800000004", text.getText().toString());

		edit.findViewById(R.id.rl_unique_number).performClick();
		dm = Robolectric.buildActivity(DataModifyActivity.class, started()).setup().get();
		text = (EditText) dm.findViewById(R.id.editText);
		text.setText("91370102MA3C5K8L2T");
		assertEquals("91370102MA3C5K8L2T", text.getText().toString());
	}

	static String dialogText() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText()
				.toString();
	}

	@Test
	public void changePassword() throws Exception {
		signIn("13800000003", "123456").get().findViewById(R.id.ll_passmodify).performClick();
		final PasswordSaveActivity pw = Robolectric.buildActivity(PasswordSaveActivity.class, started()).setup().get();
		fill(pw, "123456", "abcdef", "abcdef");
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				return pw.isFinishing();
			}
		});
		assertEquals("abcdef", XtomSharedPreferencesUtil.get(pw, "password"));
		assertEquals("abcdef", App.backend().account("13800000003").getString("password"));
	}

	@Test
	public void passwordRules() {
		App.signedIn().findViewById(R.id.ll_passmodify).performClick();
		PasswordSaveActivity pw = Robolectric.buildActivity(PasswordSaveActivity.class, started()).setup().get();
		fill(pw, "1234", "abcdef", "abcdef");
		assertEquals("请输入正确的旧密码!", dialogText());
		fill(pw, "123456", "abcd", "abcd");
		assertEquals("请输入正确的新密码!", dialogText());
		fill(pw, "123456", "abcdef", "abcdeg");
		assertEquals("两次输入的密码不一致!", dialogText());
		fill(pw, "654321", "abcdef", "abcdef");
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog().isShowing() && "原密码错误".equals(dialogText());
			}
		});
		assertEquals("123456", XtomSharedPreferencesUtil.get(pw, "password"));
	}

	static void fill(Activity a, String old, String password, String repeat) {
		((EditText) a.findViewById(R.id.old)).setText(old);
		((EditText) a.findViewById(R.id.password)).setText(password);
		((EditText) a.findViewById(R.id.repeat)).setText(repeat);
		App.click(a, "保存");
	}

	@Test
	public void pushBindMessageAndSetting() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = signIn("13800000002", "123456").get();
		JSONObject device = App.backend().account("13800000002").getJSONObject("device");
		assertEquals(PushUtils.getUserId(app), device.getString("deviceid"));
		assertEquals(PushUtils.getChannelId(app), device.getString("channelid"));

		Intent msg = new Intent(PushConstants.ACTION_RECEIVE).setClassName(app, PushMessageReceiver.class.getName());
		msg.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_MESSAGE);
		msg.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, "{\"type\":\"2\"}");
		app.sendBroadcast(msg);
		idle();
		assertTrue(PushUtils.getmsgreadflag(app, "2"));
		assertTrue(!PushUtils.getmsgreadflag(app, "1"));

		main.findViewById(R.id.ll_push_set).performClick();
		PushSetActivity set = Robolectric.buildActivity(PushSetActivity.class, started()).setup().get();
		final CheckBox box = (CheckBox) set.findViewById(R.id.setting_notice);
		final boolean on = "1".equals(App.backend().account("13800000002").getJSONObject("profile").getString("pushflag"));
		assertEquals(on, box.isChecked());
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
		final AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class, started()).setup().get();
		App.click(advice, "提交");
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) advice.findViewById(R.id.content)).setText("希望增加夜间模式");
		App.click(advice, "提交");
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				return advice.isFinishing();
			}
		});
		assertTrue(App.backend().advice().contains("希望增加夜间模式"));
	}

	@Test
	public void aboutUs() {
		App.signedIn().findViewById(R.id.ll_aboutus).performClick();
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started()).setup().get();
		assertEquals("版本1.0.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		App.click(about, "0531-12366");
		tapInDialog("呼叫");
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0531-12366", call.getDataString());
		App.click(about, "12366@service-backend.example");
		tapInDialog("复制");
		ClipboardManager cbm = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("12366@service-backend.example", cbm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareAndScore() {
		MainActivity main = App.signedIn();
		main.findViewById(R.id.ll_software_share).performClick();
		Intent send = (Intent) started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("智慧财税 http://www.service-backend.example/download/zhcs.apk",
				send.getStringExtra(Intent.EXTRA_TEXT));

		main.findViewById(R.id.ll_software_score).performClick();
		assertEquals("market://details?id=com.welvatro.zhcs", started().getDataString());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main.findViewById(R.id.ll_software_score).performClick();
		assertEquals("该应用还没有发布", ShadowToast.getTextOfLatestToast());
	}

	static void photo(Uri uri) throws Exception {
		Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(uri.getPath());
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
