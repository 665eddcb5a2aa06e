/*
 * Shows a splash screen: a logo animation plays, and when it ends the app asks the server for
 * system init info. A successful init stores the result in the application context and then checks
 * auto-login. Auto-login sends the saved username and password; if that succeeds, the returned
 * user is stored and the main screen opens. A missing credential or a failed login opens the login
 * screen instead. If init fails, the app goes on with any init info already held by the
 * application context, and shows an error dialog only when there is none.
 */
package com.welvatro.zhcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.ZHCSNetWorker;
import com.welvatro.zhcs.model.SysInitInfo;
import com.welvatro.zhcs.model.User;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 启动画面
 *
 */
public class StartActivity extends ZHCSActivity {
    private User user;
    private SysInitInfo sysInitInfo;

    private ImageView imageView;// 用于做动画的图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag and the layout are set before super.onCreate, and isTintCustom is
        // set before it too, so they are already in place while the base class sets itself up.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        isTintCustom = true;
        super.onCreate(savedInstanceState);
        // This may already hold init info from an earlier run; getInitFailed uses it as a fallback
        // when the new init request fails.
        sysInitInfo = getApplicationContext().getSysInitInfo();
        user = getApplicationContext().getUser();
        // init() uses imageView, which only findView assigns, so findView must have run before
        // this point.
        init();
    }

    private void init() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.logo);
        anim.setAnimationListener(new StartAnimationListener());// 监听动画
        imageView.startAnimation(anim);
    }

    /**
     * 业务处理开始前的回调方法
     */
    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {

    }

    /**
     * 业务处理结束后的回调方法
     */
    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {

    }

    /**
     * 请求成功的业务回调方法
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case INIT:
                HemaArrayResult<SysInitInfo> sResult = (HemaArrayResult<SysInitInfo>) baseResult;
                // Only the first returned object is used; an empty list would throw
                // IndexOutOfBoundsException here.
                sysInitInfo = sResult.getObjects().get(0);
                getApplicationContext().setSysInitInfo(sysInitInfo);
                checkLogin();
                break;
            case CLIENT_LOGIN:
                HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
                user = uResult.getObjects().get(0);
                getApplicationContext().setUser(user);
                toMain();
                break;
            case POSITION_SAVE:
                toMain();
                break;
            default:
                break;
        }
    }

    /**
     * 检查登录信息
     */
    private void checkLogin() {
        if (isAutoLogin()) {
            String username = XtomSharedPreferencesUtil.get(StartActivity.this, "username");
            String password = XtomSharedPreferencesUtil.get(StartActivity.this, "password");
            // Auto-login needs both saved values; if either is missing, the user goes to the login
            // screen instead.
            if (isNull(username) || isNull(password)) {
                toLogin();
                return;
            }
            // 自动登录
            ZHCSNetWorker netWorker = getNetWorker();
            netWorker.clientLogin(username, password);
        } else {
            toLogin();
        }
    }

    /**
     * 是否自动登录
     */
    private boolean isAutoLogin() {
        String value = XtomSharedPreferencesUtil.get(mContext, "autoLogin");
        // Only the exact stored value "no" turns auto-login off. An unset key gives null, and
        // !"no".equals(null) is true, so a fresh install tries to auto-login.
        return !"no".equals(value);
    }

    /**
     * 服务器返回失败的业务回调方法
     */
    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
                .getHttpInformation();
        // On a server-side failure, a failed login falls back to the login screen, while a failed
        // position save still goes to the main screen.
        switch (information) {
            case INIT:
                getInitFailed();
                break;
            case POSITION_SAVE:
                toMain();
                break;
            case CLIENT_LOGIN:
                toLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化获取失败
     */
    private void getInitFailed() {
        // A failed init is not fatal when init info is already cached; the login check continues
        // with that cached data.
        if (sysInitInfo != null) {
            checkLogin();
        } else {
            showTextDialog("获取系统初始化信息失败啦\n请检查网络连接重试");
        }
    }

    /**
     * 获取数据失败的业务回调方法
     */
    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
                .getHttpInformation();
        // Network-level failures are routed the same way as server failures, so every outcome ends
        // on the main screen, the login screen, or the error dialog.
        switch (information) {
            case INIT:
                getInitFailed();
                break;
            case CLIENT_LOGIN:
                toLogin();
                break;
            case POSITION_SAVE:
                toMain();
                break;
            default:
                break;
        }
    }

    /**
     * 进入主页
     */
    private void toMain() {
        // Runs before MainActivity starts, so the lat and lng preferences are already filled when
        // the main screen opens.
        positionSaveLocation();
        Intent it = new Intent(StartActivity.this, MainActivity.class);
        startActivity(it);
        // finish() removes the splash screen from the back stack, so pressing back does not return
        // to it.
        finish();
    }

    /**
     * 进入登录页
     */
    private void toLogin() {
        Intent intent = new Intent(StartActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 控件绑定的回调方法
     */
    @Override
    protected void findView() {
        imageView = (ImageView) findViewById(R.id.imageview);
    }

    /**
     * 取出Intent的回调方法
     */
    @Override
    protected void getExras() {

    }

    /**
     * 控件设置监听的回调方法
     */
    @Override
    protected void setListener() {

    }

    /**
     * 获取缓存的地理位置，没有时保存默认值
     */
    private void positionSaveLocation() {
        String lat = XtomSharedPreferencesUtil.get(mContext, "lat");
        String lng = XtomSharedPreferencesUtil.get(mContext, "lng");
        // Only lat is tested: when no lat is saved, both coordinates are overwritten with the
        // defaults. When lat is present, lng is left as it was.
        if (isNull(lat)) {
            // 默认位置
            lat = "43.830000";
            lng = "87.590000";
            XtomSharedPreferencesUtil.save(mContext, "lat", lat);
            XtomSharedPreferencesUtil.save(mContext, "lng", lng);
        }
    }

    /**
     * 定义动画监听器，在动画执行完毕时请求系统初始化信息
     *
     */
    private class StartAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            // The init request starts only when the animation finishes, so the splash screen stays
            // up for at least the animation's full length.
            ZHCSNetWorker netWorker = getNetWorker();
            netWorker.init();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
}
