/*
 * Runs the settings screen: it binds the views, gives each row a click handler, and routes the two
 * network requests it starts (version check, INIT, and logout, CLIENT_LOGINOUT) through the base
 * activity's callbacks. Those callbacks show a progress dialog before the reply, hide it after,
 * and then act on success or failure. The user and the system init info are read at creation and
 * shared by the handlers and the dialog listeners. A successful INIT replaces the stored init
 * info, which the update and call listeners read later. Each confirmation dialog is built on first
 * use and reused, and cache clearing runs off the UI thread in an AsyncTask.
 */
package com.welvatro.zhcs.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSApplication;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.ZHCSUpGrade;
import com.welvatro.zhcs.db.UserDBHelper;
import com.welvatro.zhcs.model.SysInitInfo;
import com.welvatro.zhcs.model.User;
import com.welvatro.zhcs.push.PushUtils;

import xtom.frame.XtomActivityManager;
import xtom.frame.XtomConfig;
import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.media.XtomVoicePlayer;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

public class SetActivity extends ZHCSActivity {
	private TextView now_ver;
	private CheckBox settingWifi;
	private TextView advice;
	private TextView aboutus;
	private TextView clearCache;
	private TextView contact;
	private TextView softwareScore;
	private RelativeLayout upgrade_rel;
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private TextView logout;
	/**
	 * Captured once in onCreate; it decides whether the bottom row offers login or logout, and
	 * whether feedback is allowed.
	 */
	private User user;
	/**
	 * The three dialog fields stay null until their first show, then the same instances are
	 * reused.
	 */
	private HemaButtonDialog updateDialog;
	private HemaButtonDialog contactDialog;
	private HemaButtonDialog logoutDialog;
	/**
	 * Starts as the application's copy and is replaced by the first object of a successful INIT
	 * reply; the update and call listeners read it when their buttons are pressed.
	 */
	private SysInitInfo sysInitInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate, so the layout is already in place for
		// anything the base class does during its own onCreate.
		setContentView(R.layout.activity_set);
		super.onCreate(savedInstanceState);
		sysInitInfo = ZHCSApplication.getInstance().getSysInitInfo();
		user = getApplicationContext().getUser();
		// A null user means nobody is logged in, so the row offers login; otherwise it offers
		// logout.
		if (user == null) {
			logout.setText("登录");
		} else {
			logout.setText("退出登录");
		}
		ShareSDK.initSDK(this);
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		settingWifi = (CheckBox) findViewById(R.id.settingWifi);
		advice = (TextView) findViewById(R.id.advice);
		aboutus = (TextView) findViewById(R.id.aboutus);
		clearCache = (TextView) findViewById(R.id.clearCache);
		contact = (TextView) findViewById(R.id.contact);
		softwareScore = (TextView) findViewById(R.id.softwareScore);
		upgrade_rel = (RelativeLayout) findViewById(R.id.upgrade_rel);
		now_ver = (TextView) findViewById(R.id.now_ver);
		logout = (TextView) findViewById(R.id.logout);
		// The label uses HemaUtil's test-facing version getter, while the INIT update check
		// compares a separately obtained server-facing version.
		String vername = HemaUtil.getAppVersionForTest(mContext);
		String verstr = "当前版本" + vername;
		now_ver.setText(verstr);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("设置");
		titleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		clearCache.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task is made on every click, since an AsyncTask instance can only be
				// executed once.
				new ClearTask().execute();
			}
		});

		advice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Feedback needs a logged-in user; without one, a prompt dialog is shown instead.
				if (user == null) {
					showTextDialog("请先登录后操作!");
				} else {
					Intent it = new Intent(mContext, AdviceActivity.class);
					startActivity(it);
				}

			}
		});
		aboutus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, AboutUsActivity.class);
				startActivity(it);
			}
		});

		contact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContactDialog();
			}
		});
		softwareScore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toScore();
			}
		});
		logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same row serves both roles, matching the label chosen in onCreate.
				if (user == null) {
					Intent it = new Intent(mContext, LoginActivity.class);
					startActivity(it);
				} else {
					showLogoutDialog();
				}
			}
		});
		// 设置WIFI下加载图片监听
		String htxz = XtomSharedPreferencesUtil
				.get(mContext, "imageload_onlywifi");
		// The preference is stored as the string true or false; any other value, null included,
		// leaves the box unchecked.
		settingWifi.setChecked("true".equals(htxz));
		settingWifi
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {// 设置WiFi下加载图片
							// Updates the in-memory flag and persists the same choice, so the two
							// stay in step.
							XtomConfig.IMAGELOAD_ONLYWIFI = true;
							XtomSharedPreferencesUtil.save(mContext,
									"imageload_onlywifi", "true");
						} else {// 设置WiFi和移动网络下加载图片
							XtomConfig.IMAGELOAD_ONLYWIFI = false;
							XtomSharedPreferencesUtil.save(mContext,
									"imageload_onlywifi", "false");
						}
					}
				});
		upgrade_rel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the INIT request; callBackForServerSuccess then decides whether to offer
				// an update.
				getNetWorker().init();
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			// Only INIT and CLIENT_LOGINOUT get a progress dialog, and callAfterDataBack closes it
			// for the same two.
			showProgressDialog("正在检查更新");
			break;
		case CLIENT_LOGINOUT:
			showProgressDialog("正在退出登录");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			cancelProgressDialog();
			break;
		case CLIENT_LOGINOUT:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:// 软件初始化并检查更新
			// The cast relies on the INIT reply being parsed as an array of SysInitInfo; only its
			// first element is used, and it replaces the stored init info.
			HemaArrayResult<SysInitInfo> sResult = (HemaArrayResult<SysInitInfo>) baseResult;
			sysInitInfo = sResult.getObjects().get(0);
			// 得到服务器软件版本
			String sysVersion = sysInitInfo.getAndroid_last_version();
			// 得到程序的版本信息
			String version = HemaUtil.getAppVersionForSever(mContext);
			// isNeedUpDate compares the installed version with the server's latest Android
			// version; true opens the upgrade dialog, otherwise an already-latest message is
			// shown.
			if (HemaUtil.isNeedUpDate(version, sysVersion)) {
				showUpdateDialog();
			} else {
				showTextDialog("当前已经是最新版本了哦！");
			}
			break;
		case CLIENT_LOGINOUT:// 退出登录
			logoutSuccess();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears local login state in a fixed order: stored user rows, saved username and password,
	 * the application user, then the push binding and the third-party flag. After that it finishes
	 * every tracked activity and opens the login screen.
	 */
	private void logoutSuccess() {
		UserDBHelper dbHelper = new UserDBHelper(mContext);
		dbHelper.clear();
		XtomSharedPreferencesUtil.save(mContext,
				"username", "");
		XtomSharedPreferencesUtil.save(mContext,
				"password", "");
		ZHCSApplication.getInstance().setUser(null);
		// 解绑定推送绑定
		PushUtils.setBind(mContext, false);
		// 是否是第三方登录
		if (HemaUtil.isThirdSave(mContext)) {// 是
			HemaUtil.setThirdSave(mContext, false);
		}
		XtomActivityManager.finishAll();
		Intent it = new Intent(mContext, LoginActivity.class);
		startActivity(it);
	}

	/**
	 * 转到评分页面
	 */
	private void toScore() {
		try {
			// Builds a market URI from this app's own package name.
			String mAddress = "market://details?id=";
			mAddress += mContext.getPackageName();
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse(mAddress));
			startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			XtomToastUtil.showShortToast(mContext, "该应用还没有发布");
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// A server rejection of INIT shows the server's own message; a logout rejection falls to
		// default and shows nothing here.
		case INIT:// 检查更新
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Covers a failed INIT fetch; failures of other requests are ignored.
		case INIT:
			showTextDialog("检查更新失败");
			break;
		default:
			break;
		}
	}

	public void showUpdateDialog() {
		// Built once; later calls just show the same dialog again.
		if (updateDialog == null) {
			updateDialog = new HemaButtonDialog(mContext);
			updateDialog.setText("有新的软件版本\n是否升级？");
			updateDialog.setLeftButtonText("取消");
			updateDialog.setRightButtonText("升级");
			updateDialog.setRightButtonTextColor(getResources().getColor(
					R.color.t_a));
			updateDialog.setButtonListener(new ButtonListener());
		}
		updateDialog.show();
	}

	private void showContactDialog() {
		if (contactDialog == null) {
			contactDialog = new HemaButtonDialog(mContext);
			// The phone number goes into the text on the first show only, while CallListener reads
			// the current number from sysInitInfo at press time.
			contactDialog.setText("确认呼叫电话\n"
					+ sysInitInfo.getSys_service_phone() + "?");
			contactDialog.setLeftButtonText("取消");
			contactDialog.setRightButtonText("呼叫");
			contactDialog.setRightButtonTextColor(getResources().getColor(
					R.color.t_a));
			contactDialog.setButtonListener(new CallListener());
		}
		contactDialog.show();
	}

	private void showLogoutDialog() {
		if (logoutDialog == null) {
			logoutDialog = new HemaButtonDialog(mContext);
			logoutDialog.setRightButtonTextColor(getResources().getColor(
					R.color.t_a));
			logoutDialog.setText("您确定要退出吗？");
			logoutDialog.setLeftButtonText("取消");
			logoutDialog.setRightButtonText("退出");
			logoutDialog.setButtonListener(new ButtonLogoutListener());
		}
		logoutDialog.show();
	}

	/**
	 * 清理缓存task
	 * 
	 */
	private class ClearTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在清除缓存");
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread: it deletes the image cache and the voice cache, then
			// releases the player.
			XtomImageCache.getInstance(mContext).deleteCache();
			XtomVoicePlayer player=XtomVoicePlayer.getInstance(mContext);
			player.deleteCache();
			player.release();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Back on the UI thread, this closes the dialog opened in onPreExecute and reports
			// completion.
			cancelProgressDialog();
			showTextDialog("清除完成");
		}
	}

	private class ButtonListener implements OnButtonListener {

		/**
		 * Created on the first confirm and reused for later confirms from the same listener.
		 */
		private ZHCSUpGrade upGrade;

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			if (upGrade == null) {
				upGrade = new ZHCSUpGrade(mContext);
			}
			// The upgrade uses whatever sysInitInfo holds now, which is normally the object just
			// set by INIT.
			upGrade.upGrade(sysInitInfo);
		}

	}

	private class CallListener implements OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			String phone = sysInitInfo.getSys_service_phone();
			// ACTION_CALL places the call directly rather than opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + phone));
			startActivity(intent);
		}
	}

	private class ButtonLogoutListener implements OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			ZHCSApplication application = ZHCSApplication.getInstance();
			// Reads the current application user rather than the field and sends its token;
			// logoutSuccess runs only when the server reports success.
			User user = application.getUser();
			getNetWorker().clientLoginout(user.getToken());
		}
	}
}
