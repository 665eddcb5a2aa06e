/*
 * Shows a live queue-calling progress screen. It repeatedly asks the server for one queue's total
 * count and current number and shows both. getList sends a QUEUE_GET request using the logged-in
 * user's token and the id of the Blog passed in the intent. A successful reply updates the two
 * counters and schedules the next getList two seconds later. A failed reply calls getList again at
 * once. isFirst limits the loading dialog to the first request, and the static network-toast flag
 * stays off while the screen is alive.
 */
package com.welvatro.zhcs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.HemaConfig;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.model.Blog;
import com.welvatro.zhcs.model.Queue;
import com.welvatro.zhcs.model.User;

/**
 * 叫号进度界面
 */
public class JHJDActivity extends ZHCSActivity {
    private TextView titleText;
    private ImageButton titleLeft;
    private Button titleRight;
    private TextView total_count, current_count;
    private Blog blog;
    private User user;

    /**
     * Stays true until the first QUEUE_GET reply of any kind arrives, so only that first request
     * shows the loading dialog and later polls run silently.
     */
    private boolean isFirst = true;

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_jhjd);
        super.onCreate(savedInstanceState);
        getList();
        // TOAST_NET_ENABLE is a static flag on HemaConfig, so turning it off here affects every
        // screen until onDestroy sets it back to true.
        HemaConfig.TOAST_NET_ENABLE = false;
    }

    private void getList() {
        // A closed screen polls no more, nor retries.
        if (isFinishing())
            return;
        // The user is read again on every poll, so a logout between polls makes later requests
        // carry the empty token.
        user = getApplicationContext().getUser();
        String token = "";
        // With no logged-in user an empty token is sent.
        if (user != null)
            token = user.getToken();
        getNetWorker().queueGet(token, "3",
                blog.getId());
    }

    protected void onDestroy() {
        // Restores network toasts before teardown, pairing with the change made in onCreate.
        HemaConfig.TOAST_NET_ENABLE = true;
        super.onDestroy();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
                .getHttpInformation();

        switch (information) {
            case QUEUE_GET:
                // Later polls skip the dialog because every reply path clears isFirst.
                if (isFirst) {
                    showProgressDialog("请稍后");
                }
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
            case QUEUE_GET:
                // This runs for every QUEUE_GET reply, including the silent later polls.
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case QUEUE_GET:
                @SuppressWarnings("unchecked")
                HemaArrayResult<Queue> qResult = (HemaArrayResult<Queue>) baseResult;
                // Only the first queue entry in the result is read.
                Queue queue = qResult.getObjects().get(0);
                if (isFirst) {
                    isFirst = false;
                }
                String tCount;
                // When isNull reports a count as missing, "0" is shown instead. For example, a
                // missing total with a now-number of "5" displays 0 and 5.
                if (isNull(queue.getTotalCount()))
                    tCount = "0";
                else
                    tCount = queue.getTotalCount();
                String cCount;
                if (isNull(queue.getNowNumber()))
                    cCount = "0";
                else
                    cCount = queue.getNowNumber();
                total_count.setText(tCount);
                current_count.setText(cCount);

                // poll the queue again after two seconds
                titleText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getList();
                    }
                }, 2000);

                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case QUEUE_GET:
                // isFirst is cleared here too, so the immediate retry below does not raise the
                // dialog again.
                if (isFirst) {
                    cancelProgressDialog();
                    isFirst = false;
                }
                // The retry has no delay, unlike the success path's two-second wait, so repeated
                // server failures re-request back to back.
                getList();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask,
                                            int failedType) {
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case QUEUE_GET:
                if (isFirst) {
                    cancelProgressDialog();
                    isFirst = false;
                }
                getList();
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (Button) findViewById(R.id.button_title_right);
        total_count = (TextView) findViewById(R.id.total_count);
        current_count = (TextView) findViewById(R.id.current_count);
    }

    @Override
    protected void getExras() {
        // The Blog extra supplies the id sent with every queue request.
        blog = (Blog) mIntent.getSerializableExtra("blog");
    }

    @Override
    protected void setListener() {
        titleText.setText("叫号进度");
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the back action is offered; the right title button is hidden and the left one
        // closes the screen.
        titleRight.setVisibility(View.GONE);
    }

}
