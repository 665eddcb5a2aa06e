/*
 * Tests of the 税速递 screens: the application form on SSDActivity, its 我的预约 tab with actions on each
 * row, and SSDDetailActivity for one order. Each test signs in, opens the courier screen and fills
 * the form the way a user does. The type is chosen from the fetched list, and a camera photo is
 * supplied through a recorded result. The Backend is then queried by order id to check what
 * arrived. Helpers at the bottom read dialogs and list rows, and server answers are awaited by
 * polling for an alert's message.
 */
package com.welvatro.zhcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import com.welvatro.ZHCSConfig;
import com.welvatro.zhcs.activity.SSDActivity;
import com.welvatro.zhcs.activity.SSDDetailActivity;

/** The tax courier (税速递): apply for a pickup, my bookings, a booking's detail. */
@RunWith(RobolectricTestRunner.class)
public class CourierTest {
	private static final String ID = "11010519491231002X";

	@Test
	public void applySendsOrderThenPhotoAndClearsForm() throws Exception {
		SSDActivity ssd = courier();
		// apply returns the id of the new order, found on the Backend by its company name.
		String id = apply(ssd, "速递申请公司");
		JSONObject order = App.backend().order(id);
		assertEquals("发票领购", order.getString("type_name"));
		// The five submitted fields are joined with "|" so one assertion compares them all at
		// once.
		assertEquals("李雷|" + ID + "|13912345678|A123|2", order.getString("name") + "|" + order.getString("idnumber")
				+ "|" + order.getString("mobile") + "|" + order.getString("unique_number") + "|"
				+ order.getString("count"));
		// A non-empty imgurl shows the photo was uploaded along with the order.
		assertTrue(order.getString("imgurl").length() > 0);
		assertEquals("", text(ssd, R.id.realname) + text(ssd, R.id.tax_category) + text(ssd, R.id.count));
		// tempPath and blog are cleared after a successful submit, just as the form fields are.
		assertNull(ssd.tempPath);
		assertNull(ssd.blog);
		ssd.findViewById(R.id.ll_tax_category).performClick();
		// The type list reopens without any wait, which the test takes to mean the list is kept
		// from the first fetch.
		assertTrue("type list fetched once", lastDialogTexts().contains("发票领购"));
	}

	@Test
	public void applyRefusesEachMissingFieldWithItsMessage() throws Exception {
		SSDActivity ssd = courier();
		// Fields are checked in form order. Each step fills one field and submits again, so the
		// next missing field's message appears.
		submitExpect(ssd, "请输入真实姓名");
		type(ssd, R.id.realname, "李雷");
		submitExpect(ssd, "请输入身份证号");
		type(ssd, R.id.id_num, "110105194912310021");
		// An ID that differs only in its last character is refused by the app's own check.
		submitExpect(ssd, "身份证无效，不是合法的身份证号码");
		type(ssd, R.id.id_num, ID);
		// The mobile message appears while the mobile field is still empty.
		submitExpect(ssd, "请输入正确格式的手机号");
		type(ssd, R.id.id_mobile, "13912345678");
		submitExpect(ssd, "请输入企业全称");
		type(ssd, R.id.companyname, "公司");
		submitExpect(ssd, "请上传税务登记号");
		photo(ssd);
		submitExpect(ssd, "请输入纳税人识别号");
		type(ssd, R.id.unique_number, "A123");
		submitExpect(ssd, "请选择税务种类");
		pickType(ssd);
		submitExpect(ssd, "请输入份数");
	}

	@Test
	public void myBookingsListRowsAndTheirOperations() throws Exception {
		SSDActivity ssd = courier();
		String mine = apply(ssd, "我的预约公司");
		App.click(ssd, "我的预约");
		final ListView list = (ListView) ssd.findViewById(R.id.listview);
		// Order numbers come from the Backend, so this order's row is found by its number text.
		final String myNum = "单号:" + App.backend().order(mine).getString("num");
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				return row(list, myNum) != null;
			}
		});
		assertTrue(App.texts(row(list, myNum)).contains("预约中 | "));
		// These two numbered rows come from the Backend's existing orders and cover the success
		// and failure states.
		View placed = row(list, "单号:SSD2024052000001");
		assertTrue(App.texts(placed).contains("预约成功 | "));
		assertTrue(App.texts(row(list, "单号:SSD2024050800003")).contains("预约失败 | "));

		App.find(placed, "查看密码锁").performClick();
		// The code dialog is CheckDialog, whose texts are the caption, the code and the button, in
		// that order.
		assertEquals("开箱码 | 362815 | 确定 | ", lastDialogTexts());
		App.find(row(list, "单号:SSD2024052000001"), "智能托管").performClick();
		confirm("已开启智能托管");
		// Order "1" is the one listed as SSD2024052000001. Its depositflag goes to "1" here and
		// back to "0" below.
		assertEquals("1", App.backend().order("1").getString("depositflag"));
		App.find(row(list, "单号:SSD2024052000001"), "取消托管").performClick();
		confirm("已取消托管");
		assertEquals("0", App.backend().order("1").getString("depositflag"));

		App.find(row(list, myNum), "取消预约").performClick();
		confirm("已取消预约");
		// Cancelling removes both the row from the list and the order from the Backend.
		assertNull(row(list, myNum));
		assertNull(App.backend().order(mine));

		row(list, "单号:SSD2024052000001").performClick();
		SSDDetailActivity detail = App.next(SSDDetailActivity.class);
		App.until(shown(detail));
		assertTrue(App.texts(detail.getWindow().getDecorView()).contains("* 单号 : SSD2024052000001 | "));

		// rebuilt on the bookings tab (a turn of the phone), the screen still has its form
		ActivityController<SSDActivity> turned = Robolectric.buildActivity(SSDActivity.class).setup();
		App.click(turned.get(), "我的预约");
		// recreate rebuilds the activity as a configuration change would, and the form view must
		// still exist even though the bookings tab was showing.
		turned.recreate();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(turned.get().findViewById(R.id.realname));
	}

	@Test
	public void bookingDetailFollowsStatusAndCustody() throws Exception {
		SSDActivity ssd = courier();
		String mine = apply(ssd, "详情公司");
		// setOrderStatus changes the order on the Backend only, so each call to detail reopens the
		// screen to see the change.
		App.backend().setOrderStatus(mine, "2");
		SSDDetailActivity detail = detail(mine);
		String texts = App.texts(detail.getWindow().getDecorView());
		assertTrue(texts, texts.contains("预约失败 | 输入信息有误 | ") && texts.contains("详情公司"));
		// A null key listener means the company field cannot be edited on the detail screen.
		assertNull(((EditText) detail.findViewById(R.id.companyname)).getKeyListener());
		App.click(detail, "继续预约");
		confirm("已重新预约");
		// 继续预约 moves a failed order back to status "0".
		assertEquals("0", App.backend().order(mine).getString("status"));
		assertTrue(App.texts(detail.getWindow().getDecorView()).contains("预约中... | 请耐心等待 | "));

		App.backend().setOrderStatus(mine, "1");
		detail = detail(mine);
		App.click(detail, "查看密码锁");
		// A placed order with no box code yet shows this alert instead of the code dialog.
		assertEquals("未放置解锁码", message());
		App.click(detail, "智能托管");
		confirm("已开启智能托管");
		assertTrue(App.texts(detail.getWindow().getDecorView()).contains("已托管! | 尽心为你服务 | "));
		App.click(detail, "取消托管");
		confirm("已取消托管");
		assertEquals("0", App.backend().order(mine).getString("depositflag"));
		// placeOrder sets the box code, which a freshly opened detail screen then shows.
		App.backend().placeOrder(mine, "471100");
		detail = detail(mine);
		App.click(detail, "查看密码锁");
		assertEquals("开箱码 | 471100 | 确定 | ", lastDialogTexts());

		App.backend().setOrderStatus(mine, "0");
		detail = detail(mine);
		App.click(detail, "取消预约");
		confirm("已取消预约");
		assertNull(App.backend().order(mine));
		// After a cancel, the detail screen closes itself.
		finishes(detail);

		// An unknown id gets the server's 订单不存在 alert, after which the screen closes.
		detail = App.open(SSDDetailActivity.class, new Intent().putExtra("id", "99999"));
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				return "订单不存在".equals(message());
			}
		});
		finishes(detail);
	}

	// ------------------------------------------------------------------ the user's steps

	private static SSDActivity courier() {
		App.click(App.signedIn(), "税速递");
		return App.next(SSDActivity.class);
	}

	/** Fills the form as a user does (type from the sheet, photo from the camera), submits; the new order's id. */
	private static String apply(final SSDActivity ssd, String company) throws Exception {
		pickType(ssd);
		type(ssd, R.id.realname, "李雷");
		type(ssd, R.id.id_num, ID);
		type(ssd, R.id.id_mobile, "13912345678");
		type(ssd, R.id.companyname, company);
		type(ssd, R.id.unique_number, "A123");
		type(ssd, R.id.count, "2");
		photo(ssd);
		App.click(ssd, "提交预约");
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				// tempPath going back to null marks the end of the submit, when the form is
				// cleared.
				return ssd.tempPath == null;
			}
		});
		// Ids are scanned from 200 down to 1, so when several orders share a company name the
		// highest id wins. An order with an id above 200 is not found.
		for (int i = 200; i > 0; i--) {
			JSONObject o = App.backend().order(String.valueOf(i));
			if (o != null && company.equals(o.getString("company"))) {
				return String.valueOf(i);
			}
		}
		throw new AssertionError("no order for " + company);
	}

	private static void pickType(SSDActivity ssd) {
		ssd.findViewById(R.id.ll_tax_category).performClick();
		// The type sheet is filled from a request, so the test waits until its text shows.
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				return lastDialogTexts().contains("发票领购");
			}
		});
		tapInDialog("发票领购");
		assertEquals("发票领购", text(ssd, R.id.tax_category));
	}

	/** Camera: the picker's "拍照", a JPEG written where the camera writes, RESULT_OK; then compressed and shown. */
	private static void photo(final SSDActivity ssd) throws Exception {
		ssd.findViewById(R.id.img_add).performClick();
		tapInDialog("拍照");
		// The camera intent was recorded but not run. The test plays the camera's part by writing
		// an 800×600 JPEG to the path the screen gave the camera.
		IntentForResult asked = shadowOf(ssd).getNextStartedActivityForResult();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(ssd.imageWay.getCameraImage()));
		// Delivers RESULT_OK with no data; the screen reads the picture from its own path.
		shadowOf(ssd).receiveResult(asked.intent, Activity.RESULT_OK, null);
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				ImageView img = (ImageView) ssd.findViewById(R.id.img_add);
				// The wait ends once the picture is scaled to ZHCSConfig.IMAGE_WIDTH pixels wide
				// and shown, and tempPath is set.
				return ssd.tempPath != null && img.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == ZHCSConfig.IMAGE_WIDTH;
			}
		});
	}

	private static SSDDetailActivity detail(String id) {
		SSDDetailActivity detail = App.open(SSDDetailActivity.class, new Intent().putExtra("id", id));
		App.until(shown(detail));
		return detail;
	}

	private static Callable<Boolean> shown(final SSDDetailActivity detail) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The detail body becomes visible and the order number fills in only after the
				// detail request has answered.
				return detail.findViewById(R.id.allitem).getVisibility() == View.VISIBLE
						&& text(detail, R.id.num).length() > 0;
			}
		};
	}

	/** Confirms the operate dialog and waits for the server's message. */
	private static void confirm(final String msg) {
		// Order actions ask for confirmation first; the wait then matches the server's reply.
		tapInDialog("确定");
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				return msg.equals(message());
			}
		});
	}

	private static void finishes(final Activity activity) {
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	private static void submitExpect(SSDActivity ssd, String msg) {
		App.click(ssd, "提交预约");
		// There is no wait here: missing fields are refused locally, so the message is already
		// showing after the click's idle.
		assertEquals(msg, message());
	}

	// ------------------------------------------------------------------ reading the screen

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, String num) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each row is built fresh from the adapter rather than taken from the list's children,
			// so rows that are off screen are found too. A missing row or an empty adapter gives
			// null.
			View row = adapter.getView(i, null, list);
			if (App.find(row, num) != null) {
				return row;
			}
		}
		return null;
	}

	/** The message of the latest text dialog (not a progress dialog). */
	private static String message() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Shown dialogs are searched from newest to oldest, skipping progress dialogs, so a
		// spinner still open on top does not hide the message.
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
				return String.valueOf(shadowOf((AlertDialog) d).getMessage());
			}
		}
		return null;
	}

	private static String lastDialogTexts() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns empty when the latest dialog is closed, so a dismissed sheet never matches.
		return d == null || !d.isShowing() ? "" : App.texts(d.getWindow().getDecorView());
	}

	private static void tapInDialog(String text) {
		View v = App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		// Passing the text as the assertion message names the missing label when the test fails.
		assertNotNull(text, v);
		v.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
