/*
 * Shows one video's details and plays its stream in a Vitamio VideoView, chosen by the "vid"
 * string extra. onCreate wires the views and asks the network worker for the video info. The
 * VIDEO_GET_INFO success callback passes the first result to SetData, which fills the text views,
 * stores path and calls playVideo. Rotation is handled in onConfigurationChanged, which hides the
 * surrounding views, toggles window full-screen flags and rebuilds the media controller. It also
 * sets isFull, which onKeyBack reads so that Back leaves full screen before it leaves the
 * activity.
 */
package com.welvatro.zhcs.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.model.VideoInfo;
import com.welvatro.zhcs.result.HemaArrayResultExp;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class OpenVideoActivity extends ZHCSActivity {
    VideoView mVideoView;
    RelativeLayout mRl_PlayView;
    MediaController mMediaController;
    View mcroot;
    View TopSplite, TitleView, InfoView;

    TextView title;
    Button back, shoucang, full;

    String vid;

    String path;

    /**
     * Written only by onConfigurationChanged (true in landscape, false in portrait) and read by
     * onKeyBack.
     */
    boolean isFull = false;
    private View.OnClickListener shoucangClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the add-to-collection request; the success dialog is shown by the
            // VIDEO_ADD_CONNECTION branch of callBackForServerSuccess.
            getNetWorker().addCollectionList(vid);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Vitamio.isInitialized(this);
        setContentView(R.layout.activity_openvideo);
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        isTintCustom = true;
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        SystemBarTintManager tintManager = new SystemBarTintManager(mContext);
        tintManager.setStatusBarTintEnabled(true);
        // A tint colour of 0 is fully transparent ARGB, so content shows through the translucent
        // status bar.
        tintManager.setStatusBarTintColor(0);
        vid = getIntent().getExtras().getString("vid");
        // Without an id nothing can be fetched, so the activity closes; the return is needed
        // because finish() does not stop the rest of onCreate.
        if (vid == null) {
            Log.e("OpenVideoActivity", "vid == NULL");
            finish();
            return;
        }
        TopSplite = findViewById(R.id.activity_openvideo_topsplite);
        TitleView = findViewById(R.id.activity_openVideo_title);
        InfoView = findViewById(R.id.activity_openvideo_info);
        title = (TextView) findViewById(R.id.text_title);
        back = (Button) findViewById(R.id.button_title_left);
        shoucang = (Button) findViewById(R.id.button_title_right);

        title.setText("播放视频");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shoucang.setOnClickListener(shoucangClick);
        mRl_PlayView = (RelativeLayout) findViewById(R.id.activity_openvideo_Rel);
        mVideoView = (VideoView) findViewById(R.id.activity_openvideo_surface_view);
        mcroot = findViewById(R.id.activity_openvideo_frame);
        // Built with mcroot and this activity; onConfigurationChanged replaces it with a fresh
        // instance on every rotation.
        mMediaController = new MediaController(this, true, mcroot, this);
        // The request is asynchronous, so playback only begins once the VIDEO_GET_INFO success
        // callback reaches SetData.
        getVideoInfomation(vid);
    }

    private void getVideoInfomation(String vid) {
        getNetWorker().getVideoInfo(vid);
    }

    private void playVideo() {
        // path stays null until SetData stores the server's URL, and it is null again if the
        // server sent none.
        if (path == null) {
            Toast.makeText(this, "没有视频源！", Toast.LENGTH_LONG).show();
        } else {
            mVideoView.setVideoURI(Uri.parse(path));
            mVideoView.setMediaController(mMediaController);
            mVideoView.requestFocus();
            // 524288 bytes is 512 × 1024, a 512 KiB buffer.
            mVideoView.setBufferSize(524288);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Once the stream is prepared, the height switches to WRAP_CONTENT so the view
                    // can size itself to the video before start().
                    mVideoView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mVideoView.start();
                }
            });
            mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    switch (what) {
                        // Playback is restarted whenever buffering ends; returning false reports
                        // that the event was not consumed.
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            mVideoView.start();
                            break;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mVideoView is assigned only after the vid check in onCreate, hence the null guard.
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }
    public void FullButtonClick() {
        // Any requested orientation other than landscape, including unspecified, becomes
        // landscape, and landscape becomes portrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Enabling sets both FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; disabling clears the same two
     * flags, so repeated calls with the same argument leave the window unchanged.
     */
    public static void utilFull(boolean enable, Activity activity) {
        if (enable) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(lp);
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = activity.getWindow()
                    .getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation is read from the current resources rather than newConfig; any value
        // other than portrait or landscape leaves the layout as it was.
        int mCurrentOrientation = getResources().getConfiguration().orientation;
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            TopSplite.setVisibility(View.VISIBLE);
            TitleView.setVisibility(View.VISIBLE);
            InfoView.setVisibility(View.VISIBLE);
            utilFull(false, this);
            // In portrait the play area fills the width and wraps its height, below the visible
            // title and info views.
            mRl_PlayView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (mVideoView != null)
                mVideoView.setVideoLayout(1, 0);
            // A new controller is created and attached on each rotation, so the one built in
            // onCreate is replaced.
            mMediaController = new MediaController(this, true, mcroot, this);
            mVideoView.setMediaController(mMediaController);
            isFull = false;
        } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            TopSplite.setVisibility(View.GONE);
            TitleView.setVisibility(View.GONE);
            InfoView.setVisibility(View.GONE);
            utilFull(true, this);
            // In landscape the play area fills both dimensions while the other views are GONE.
            mRl_PlayView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            if (mVideoView != null)
                mVideoView.setVideoLayout(2, 0);
            mMediaController = new MediaController(this, true, mcroot, this);
            mVideoView.setMediaController(mMediaController);
            isFull = true;
        }
        // super is called after the layout changes.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case VIDEO_ADD_CONNECTION:
                // The dialog is shown before its window content is replaced, because AlertDialog
                // builds its own content when it is first shown and would overwrite an earlier
                // setContentView.
                final AlertDialog myDialog = new AlertDialog.Builder(this).create();
                myDialog.show();
                myDialog.getWindow().setContentView(R.layout.alert_dialog);
                TextView message = (TextView) myDialog.getWindow().findViewById(R.id.alert_dialog_message);
                message.setText("课程收藏成功！");
                myDialog.getWindow().findViewById(R.id.alert_dialog_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                break;
            case VIDEO_GET_INFO:
                // Only the first VideoInfo in the returned list is displayed.
                HemaArrayResultExp<VideoInfo> sResult = (HemaArrayResultExp<VideoInfo>) baseResult;
                SetData(sResult.getObjects().get(0));
                break;


        }

    }

    /**
     * Fills the detail text views, then hands the video URL to playVideo, so playback always
     * follows a successful info fetch.
     */
    private void SetData(VideoInfo info) {
        ((TextView) findViewById(R.id.activity_openvideo_name)).setText(info.getTitle());
        ((TextView) findViewById(R.id.activity_openvideo_time)).setText(info.getRegdate());
        ((TextView) findViewById(R.id.activity_openvideo_countplay)).setText(info.getHit());
        ((TextView) findViewById(R.id.activity_openvideo_countfavorite)).setText(info.getFavorite());
        ((TextView) findViewById(R.id.activity_openvideo_text)).setText(info.getContent());
        path = info.getVideourl();
        playVideo();
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        // The server-supplied message is shown for any request the server rejects.
        showTextDialog(baseResult.getMsg());
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        // Only a failed info fetch produces a dialog; a failed collection request is not reported.
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case VIDEO_GET_INFO:
                showTextDialog("获取视频详情失败");
                break;


        }
    }

    /**
     * These base-class hooks are left empty because onCreate does the view lookup and listener
     * setup itself.
     */
    @Override
    protected void findView() {

    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected boolean onKeyBack() {
        // In full screen, Back only requests the orientation change and returns true, so the
        // activity stays open; otherwise the base class decides.
        boolean result = true;
        if (isFull) {
            FullButtonClick();
        } else {
            result = super.onKeyBack();
        }
        return result;
    }
}
