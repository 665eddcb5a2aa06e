/*
 * Runs the app's main screen: a sliding side menu with the signed-in user's avatar, nickname and
 * sex icon, menu entries (profile, password, push settings, rating, sharing, about, feedback,
 * logout), and a content frame where fragments are swapped. On create it shows the index fragment,
 * starts the push service for a signed-in user and registers a receiver for push broadcasts. A
 * connect broadcast sends device data to the server through saveDevice, and a message broadcast
 * re-reads the unread flags to toggle the notice dot. Server replies arrive through the callBack
 * hooks: CLIENT_GET refreshes the stored user and redraws the menu, and CLIENT_LOGINOUT wipes
 * saved login data and opens the login screen.
 */
package com.welvatro.zhcs.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSApplication;
import com.welvatro.zhcs.ZHCSAvatarTask;
import com.welvatro.zhcs.ZHCSFragmentActivity;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.ZHCSUpGrade;
import com.welvatro.zhcs.db.UserDBHelper;
import com.welvatro.zhcs.fragement.IndexFragment;
import com.welvatro.zhcs.model.User;
import com.welvatro.zhcs.push.PushUtils;
import com.welvatro.zhcs.view.ShareDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.XtomActivityManager;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomSlidingPaneLayout;

public class MainActivity extends ZHCSFragmentActivity implements OnClickListener{
	/**
	 * Copy of the application's user taken in onCreate and replaced by each CLIENT_GET reply; null
	 * means nobody is signed in, and then initPage and checkNotice are skipped because both would
	 * read it.
	 */
	private User user;
	private XtomSlidingPaneLayout slidingPaneLayout;
	private RoundedImageView avatar ;// 头像
	private TextView nickname ; // 昵称
	private ImageView sex ; // 性别
	private LinearLayout ll_editdate; // 编辑个人资料
	private LinearLayout ll_passmodify; // 密码修改
	private LinearLayout ll_push_set; // 推送服务设置
	private LinearLayout ll_software_score; // 给软件评分
	private LinearLayout ll_software_share; // 给软件分享
	private LinearLayout ll_logout; // 安全退出
	private LinearLayout ll_aboutus; // 关于我们
	private LinearLayout ll_advice; // 意见反馈
	/**
	 * Notice dot in the menu, shown by checkNotice when any unread flag is set and hidden
	 * otherwise.
	 */
	private View point;
	private HemaButtonDialog logoutDialog;
	private HemaButtonDialog exitDialog;
	private ShareDialog shareDialog;
	/**
	 * Created on first registration; staying non-null afterwards is what keeps
	 * registerPushReceiver from registering a second receiver.
	 */
	private PushReceiver pushReceiver;
	private ZHCSUpGrade upGrade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		user = getApplicationContext().getUser();
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
		upGrade = new ZHCSUpGrade(this);
		// Passing true also closes the sidebar, so the screen opens on the index content with the
		// menu hidden.
		toogleFragment(IndexFragment.class, true);
		startPush();
		// Only a signed-in user is used here, since initPage and the unread check both rely on a
		// non-null user.
		if (user != null) {
			checkNotice();
			initPage();
		}
	}
	
	/**
	 * Fills the side menu from the user field; it runs on create and again after every CLIENT_GET
	 * reply.
	 */
	private void initPage(){
		try {
			String path = user.getAvatar();
			// A path that is not a well-formed URL throws here and falls through to the default
			// avatar instead of loading anything.
			URL url = new URL(path);
			// The avatar is loaded asynchronously at a requested size of 180 by 180.
			imageWorker
					.loadImage(new ZHCSAvatarTask(avatar, url, mContext,
							new XtomImageTask.Size(180, 180)));
		} catch (MalformedURLException e) {
			avatar.setImageResource(R.drawable.default_avatar);
		}
		nickname.setText(user.getNickname());
		// Only the exact value "女" picks the female icon; any other value, including null, shows
		// the male icon.
		if("女".equals(user.getSex())){
			sex.setImageResource(R.drawable.img_sex_female);
		}else{
			sex.setImageResource(R.drawable.img_sex_male);
		}
		
		
	}

	/**
	 * 如果当前用户已登录，则开启推送服务
	 */
	private void startPush() {
		// Reads the user from the application rather than the field, so the check reflects the
		// current login state.
		User user = this.getApplicationContext().getUser();
		if (null == user) {
			log_i("未登录，无需启动推动服务");
			return;
		}

		/*
		 * 启动推送服务接收通知
		 */
		if (!PushUtils.hasBind(getApplicationContext())) {
			PushManager.startWork(getApplicationContext(),
					0,
					PushUtils.getMetaValue(this, "api_key"));
		} else {
			/*
			 * 已经绑定，则保存设备信息
			 */
			saveDevice();
		}

		/*
		 * 注册绑定广播
		 */
		registerPushReceiver();
	}

	/*
	 * 注册绑定广播
	 */
	private void registerPushReceiver() {
		// The null check keeps repeated calls from registering the same actions twice.
		if (pushReceiver == null) {
			pushReceiver = new PushReceiver();
			IntentFilter mFilter = new IntentFilter(
					"com.welvatro.zhcs.push.connect");
			mFilter.addAction("com.welvatro.zhcs.push.msg");
			this.registerReceiver(pushReceiver, mFilter);
		}
	}

	/**
	 * 注销广播
	 */
	private void unregisterPushReceiver() {
		// The receiver exists only if startPush ran for a signed-in user, so this guard covers
		// screens opened while signed out.
		if (pushReceiver != null)
			this.unregisterReceiver(pushReceiver);
	}

	/**
	 * Checks three stored unread flags, keyed "1", "2" and "3"; one true flag is enough for the
	 * dot, e.g. false, true, false shows it.
	 */
	private void checkNotice() {
		boolean flag1 = PushUtils.getmsgreadflag(getApplicationContext(), "1");
		boolean flag2 = PushUtils.getmsgreadflag(getApplicationContext(), "2");
		boolean flag3 = PushUtils.getmsgreadflag(getApplicationContext(), "3");
		if (!flag2 && !flag1 && !flag3) {
			log_i("无未读推送");
			this.hideNoticePoint();
		} else {
			this.showNoticePoint();
			log_i("有未读推送");
		}
	}

	private void showNoticePoint() {
		point.setVisibility(View.VISIBLE);
	}

	private void hideNoticePoint() {
		point.setVisibility(View.GONE);
	}

	// 保存设备信息
	public void saveDevice() {
		// Needs a signed-in user because the token is read from it; both callers, startPush and
		// the connect broadcast, reach this only after a user has been checked or bound.
		User user = this.getApplicationContext().getUser();
		String userid = PushUtils.getUserId(mContext);
		String clienttype = "2";
		String channelid = PushUtils.getChannelId(mContext);
		getNetWorker()
				.deviceSave(user.getToken(), userid, clienttype, channelid);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the base class tears down, so no broadcast reaches a destroyed
		// activity.
		unregisterPushReceiver();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		// Runs the upgrade check on every return to this screen, not only on first launch.
		if(upGrade!=null){
			upGrade.check();
		}
		// Refreshes a signed-in user on every resume. The CLIENT_GET reply replaces the application's
		// user and redraws the side menu through initPage.
		if (user != null)
			getNetWorker().clientGet(user.getToken(), user.getId());
		super.onResume();
	}
	/***************************** 以上是推送服务的内容 ***********************/

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Only logout shows a progress dialog; callAfterDataBack cancels it for the same request,
		// so the two cases must stay paired.
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_LOGINOUT:
			showProgressDialog("正在退出登录");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_LOGINOUT:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_LOGINOUT:
			logoutSuccess();
			break;
		case CLIENT_GET:
			// The reply's first object becomes the new user, stored both in the field and in the
			// application so later reads from either agree before the menu is redrawn.
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			user = uResult.getObjects().get(0);
			getApplicationContext().setUser(user);
			initPage();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears every saved trace of the login (database, stored credentials, application user,
	 * push-bind flag, third-party save flag) before closing activities and opening the login
	 * screen.
	 */
	private void logoutSuccess() {
		// 清除用户信息数据库
		UserDBHelper dbHelper = new UserDBHelper(mContext);
		dbHelper.clear();
		XtomSharedPreferencesUtil.save(mContext, "username", "");
		XtomSharedPreferencesUtil.save(mContext, "password", "");
		ZHCSApplication.getInstance().setUser(null);
		// Resetting the bind flag makes the next startPush call start the push service again for
		// whoever signs in.
		PushUtils.setBind(mContext, false);
		if(HemaUtil.isThirdSave(mContext)){
			HemaUtil.setThirdSave(mContext, false);
		}
		XtomActivityManager.finishAll();
		Intent it = new Intent(mContext, LoginActivity.class);
		startActivity(it);
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// No request has a server-failure case here, so such failures are ignored on this screen.
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Likewise, transport failures for every request are ignored here.
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		slidingPaneLayout = (XtomSlidingPaneLayout) findViewById(R.id.drawer_layout);
		slidingPaneLayout.setSliderFadeColor(getResources().getColor(R.color.transparent));
		// Leaves 80 units of the content visible beside the open menu.
		slidingPaneLayout.setOverhangSize(80);// 设置侧滑窗口剩余的显示空间
		avatar = (RoundedImageView) findViewById(R.id.avatar);
		nickname = (TextView) findViewById(R.id.nickname);
		sex = (ImageView) findViewById(R.id.sex);
		ll_editdate = (LinearLayout) findViewById(R.id.ll_editdate);
		ll_passmodify = (LinearLayout) findViewById(R.id.ll_passmodify);
		ll_push_set = (LinearLayout) findViewById(R.id.ll_push_set);
		ll_software_score = (LinearLayout) findViewById(R.id.ll_software_score);
		ll_aboutus = (LinearLayout) findViewById(R.id.ll_aboutus);
		ll_software_share = (LinearLayout) findViewById(R.id.ll_software_share);
		ll_logout = (LinearLayout) findViewById(R.id.ll_logout);
		ll_advice = (LinearLayout) findViewById(R.id.ll_advice);
		point = findViewById(R.id.point);
		avatar.setCornerRadius(1000);
	}

	/**
	 * This screen reads no intent extras.
	 */
	@Override
	protected void getExras() {
		
	}

	@Override
	protected void setListener() {
		ll_editdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,EditClientActivity.class);
				startActivity(intent);
			}
		});
		ll_passmodify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PasswordSaveActivity.class);
				// The password screen receives keytype "1" from this entry.
				intent.putExtra("keytype", "1");
				startActivity(intent);
			}
		});
		ll_push_set.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PushSetActivity.class);
				startActivity(intent);
			}
		});
		ll_logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLogoutDialog();
			}
		});
		ll_software_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
		ll_aboutus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,AboutUsActivity.class);
				startActivity(intent);
			}
		});
		ll_software_score.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toScore();
			}
		});
		ll_advice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AdviceActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Left empty because each menu row gets its own anonymous listener in setListener.
	 */
	@Override
	public void onClick(View v) {
	
	}
	
    /**
     * Shows one fragment per class, using the class name as tag, so each class is created and
     * added only once; later calls find it by tag. Every other fragment is hidden in the same
     * transaction. E.g. the first call for IndexFragment finds nothing, creates it and adds it
     * under that tag.
     */
    public void toogleFragment(Class<? extends Fragment> fragmentClass,boolean isClose) {

        FragmentManager manager = getSupportFragmentManager();
        String tag = fragmentClass.getName();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                fragment = fragmentClass.newInstance();
                transaction.add(R.id.content_frame, fragment, tag);
            }catch (Exception e) {
            }
        }

        // A fragment added in this uncommitted transaction is not yet in this list; an existing
        // target is skipped by the equals check so it is not hidden.
        List<Fragment> fragments = manager.getFragments();
        if (fragments != null) {
            for (Fragment fm : fragments) {
                if (!fm.equals(fragment))
                    transaction.hide(fm);
            }
        }
        transaction.show(fragment);
        transaction.commit();
        if (isClose)
            this.closeSidebar();
    }
    
    
    public void openSidebar() {
        slidingPaneLayout.openPane();
    }

    public void closeSidebar() {
        slidingPaneLayout.closePane();
    }

    /**
     * Passed through to the sliding layout.
     */
    public void setTargetView(View targetView) {
        slidingPaneLayout.setTargetView(targetView);
    }
    private void showExitDialog() {
		// Built once and reused; the right button only finishes this activity, unlike the logout
		// dialog.
		if (exitDialog == null) {
			exitDialog = new HemaButtonDialog(mContext);
			exitDialog.setText("要退出云帆助手吗？");
			exitDialog.setLeftButtonText("取消");
			exitDialog.setRightButtonText("退出");
			exitDialog.setRightButtonTextColor(getResources().getColor(
					R.color.t_a));
			exitDialog.setButtonListener(new ButtonListener());
		}
		exitDialog.show();
	}
    
    private void toScore() {
		try {
			String mAddress = "market://details?id=";
			mAddress = mAddress + mContext.getPackageName();
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse(mAddress));
			startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			XtomToastUtil.showShortToast(mContext, "该应用还没有发布");
		}
	}
    
	/**
	 * Listener for the exit dialog: the left button just closes it and the right one closes this
	 * activity.
	 */
	private class ButtonListener implements
			HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			finish();
		}
	}
	
	private void showShareDialog() {
		// Created on first use and reused afterwards.
		if (shareDialog == null) {
			shareDialog = new ShareDialog(mContext);
		}
		shareDialog.show();
	}
	
	@Override
	protected boolean onKeyBack() {
		// Back is consumed and turned into the exit confirmation, so a single press never leaves
		// the app.
		showExitDialog();
		return true;
	}
	
	private void showLogoutDialog() {
		// Built once; its right button sends the logout request instead of closing the screen.
		if (logoutDialog == null) {
			logoutDialog = new HemaButtonDialog(mContext);
			logoutDialog.setRightButtonTextColor(getResources().getColor(R.color.t_a));
			logoutDialog.setText("您确定要退出吗？");
			logoutDialog.setLeftButtonText("取消");
			logoutDialog.setRightButtonText("退出");
			logoutDialog.setButtonListener(new ButtonLogoutListener());
		}
		logoutDialog.show();
	}
	
	private class ButtonLogoutListener implements
			HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			ZHCSApplication application = ZHCSApplication.getInstance();
			User user = application.getUser();
			// The reply goes through the CLIENT_LOGINOUT cases: progress dialog, then
			// logoutSuccess on server success.
			getNetWorker().clientLoginout(user.getToken());
		}
	}
	
	/**
	 * Registered in registerPushReceiver for the connect and message actions and unregistered in
	 * onDestroy.
	 */
	private class PushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleEvent(intent);
		}
		
		/**
		 * Connect saves the device with the server; a new message re-checks the unread flags to
		 * update the dot.
		 */
		private void handleEvent(Intent intent) {
			String action = intent.getAction();
			if ("com.welvatro.zhcs.push.connect".equals(action)) {
				saveDevice();
			} else if ("com.welvatro.zhcs.push.msg".equals(action)) {
				checkNotice();
			}
		}
	}
}
