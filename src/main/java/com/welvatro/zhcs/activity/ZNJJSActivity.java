/*
 * Shows a late-fee screen whose title reads 滞纳金 and whose "check" view opens WebviewActivity
 * pointed at the path "parm/late_fee". onCreate installs the layout before calling up to
 * ZHCSActivity. findView binds the widgets from that layout, and setListener then sets the title,
 * the back action and the click handler on those widgets, so findView must run first. The five
 * network callbacks each read the request kind from the finished HemaNetTask and switch on it.
 * Every case in all five ends in a bare break, so no request outcome changes this screen.
 */
package com.welvatro.zhcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSHttpInformation;

/**
 * Everything the screen does happens in the two click listeners; no state is kept between
 * callbacks apart from the view references below.
 */
public class ZNJJSActivity extends ZHCSActivity {
    /**
     * Set by findView; setListener gives it the listener that opens the web page, so it must be
     * non-null by then.
     */
    private TextView check;
    /**
     * Back control; its listener finishes the activity.
     */
    private ImageButton titleLeft;
    private TextView titleText;
    /**
     * Hidden in setListener, so the screen shows no right-hand title action.
     */
    private Button titleRight;
    /**
     * Bound from R.id.img in findView; nothing else in this class reads or changes it.
     */
    private ImageView img;
    /**
     * setContentView runs before super.onCreate. The findViewById calls in findView can only find
     * these ids once this layout is the content view, so findView must not run earlier than this
     * line.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_znjjs);
        super.onCreate(savedInstanceState);
    }

    /**
     * Gets the ZHCSHttpInformation from the task and dispatches on it. Each case listed breaks
     * straight away, so the method returns with no side effect for any request kind.
     */
    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // The cast throws ClassCastException if the task carries some other HttpInformation type.
        // Switching on a null enum throws NullPointerException, so a task without information
        // fails here instead of being ignored.
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();

        // All cases are empty. Adding a request kind to ZHCSHttpInformation needs no change here,
        // because values with no case label simply fall out of the switch.
        switch (information) {

            case ADVICE_ADD:
                break;
            case AD_LIST:
                break;
            case CLIENT_ADD:
                break;
            case POSITION_SAVE:
                break;
            case CODE_GET:
                break;
            case QUEUE_GET:
                break;
            case DATA_REMOVE:
                break;
            case CLIENT_LOGIN:
                break;
            case CLIENT_LOGINOUT:
                break;
            case CST_BLOG_LIST:
                break;
            case FILE_UPLOAD:
                break;
            case MARKET_BLOG_LIST:
                break;
            case NOTICE_LIST:
                break;
            case GUIDE_BLOG_LIST:
                break;
            case LAW_BLOG_LIST:
                break;
            case UNREAD_NOTICE_COUNT_GET:
                break;
            case CLIENT_GET:
                break;
            case CLIENT_SAVE:
                break;
            case CLIENT_SAVEOPERATE:
                break;
            case PASSWORD_SAVE:
                break;
            case CLIENT_VERIFY:
                break;
            case PASSWORD_RESET:
                break;
            case INIT:
                break;
            case CALL_ADD:
                break;
            case CALL_INFO_GET:
                break;
            case SERVICE_ADDRESS_LIST:
                break;
            case SERVICE_CALL_LIST:
                break;
            case SERVICE_DAY_LIST:
                break;
            case SYS_ROOT:
                break;
            case VIDEO_ADD_CONNECTION:
                break;
            case VIDEO_GET_INFO:
                break;
            case VIDEO_GET_LIST:
                break;
            case VIDEO_GET_TYPES:
                break;
            case OUTLINE_QUEUE_LIST:
                break;
            case BOX_ORDER_GET:
                break;
            case VIDEO_GET_INDEX:
                break;
            case VIDEO_GET_CONNECTION:
                break;
            case CODE_VERIFY:
                break;
            case DEVICE_SAVE:
                break;
            case BOX_ORDER_ADD:
                break;
            case BOX_ORDER_LIST:
                break;
            case BOX_ORDER_SAVEOPERATE:
                break;
            case BOX_ORDER_TYPE_LIST:
                break;
            case LINK_GET_LIST:
                break;
            case LAW_TYPE_LIST:
                break;
        }

    }

    /**
     * Same dispatch as callBeforeDataBack, for the after-data stage. It has the same empty cases
     * and does nothing for any request kind.
     */
    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        // Same cast as in the other callbacks, with the same ClassCastException and
        // NullPointerException cases.
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();

        switch (information) {

            case ADVICE_ADD:
                break;
            case AD_LIST:
                break;
            case CLIENT_ADD:
                break;
            case POSITION_SAVE:
                break;
            case CODE_GET:
                break;
            case QUEUE_GET:
                break;
            case DATA_REMOVE:
                break;
            case CLIENT_LOGIN:
                break;
            case CLIENT_LOGINOUT:
                break;
            case CST_BLOG_LIST:
                break;
            case FILE_UPLOAD:
                break;
            case MARKET_BLOG_LIST:
                break;
            case NOTICE_LIST:
                break;
            case GUIDE_BLOG_LIST:
                break;
            case LAW_BLOG_LIST:
                break;
            case UNREAD_NOTICE_COUNT_GET:
                break;
            case CLIENT_GET:
                break;
            case CLIENT_SAVE:
                break;
            case CLIENT_SAVEOPERATE:
                break;
            case PASSWORD_SAVE:
                break;
            case CLIENT_VERIFY:
                break;
            case PASSWORD_RESET:
                break;
            case INIT:
                break;
            case CALL_ADD:
                break;
            case CALL_INFO_GET:
                break;
            case SERVICE_ADDRESS_LIST:
                break;
            case SERVICE_CALL_LIST:
                break;
            case SERVICE_DAY_LIST:
                break;
            case SYS_ROOT:
                break;
            case VIDEO_ADD_CONNECTION:
                break;
            case VIDEO_GET_INFO:
                break;
            case VIDEO_GET_LIST:
                break;
            case VIDEO_GET_TYPES:
                break;
            case OUTLINE_QUEUE_LIST:
                break;
            case BOX_ORDER_GET:
                break;
            case VIDEO_GET_INDEX:
                break;
            case VIDEO_GET_CONNECTION:
                break;
            case CODE_VERIFY:
                break;
            case DEVICE_SAVE:
                break;
            case BOX_ORDER_ADD:
                break;
            case BOX_ORDER_LIST:
                break;
            case BOX_ORDER_SAVEOPERATE:
                break;
            case BOX_ORDER_TYPE_LIST:
                break;
            case LINK_GET_LIST:
                break;
            case LAW_TYPE_LIST:
                break;
        }

    }

    /**
     * Success callback. The switch body reads neither the information beyond its case value nor
     * the server result, and every case returns at once.
     */
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();

        switch (information) {

            case ADVICE_ADD:
                break;
            case AD_LIST:
                break;
            case CLIENT_ADD:
                break;
            case POSITION_SAVE:
                break;
            case CODE_GET:
                break;
            case QUEUE_GET:
                break;
            case DATA_REMOVE:
                break;
            case CLIENT_LOGIN:
                break;
            case CLIENT_LOGINOUT:
                break;
            case CST_BLOG_LIST:
                break;
            case FILE_UPLOAD:
                break;
            case MARKET_BLOG_LIST:
                break;
            case NOTICE_LIST:
                break;
            case GUIDE_BLOG_LIST:
                break;
            case LAW_BLOG_LIST:
                break;
            case UNREAD_NOTICE_COUNT_GET:
                break;
            case CLIENT_GET:
                break;
            case CLIENT_SAVE:
                break;
            case CLIENT_SAVEOPERATE:
                break;
            case PASSWORD_SAVE:
                break;
            case CLIENT_VERIFY:
                break;
            case PASSWORD_RESET:
                break;
            case INIT:
                break;
            case CALL_ADD:
                break;
            case CALL_INFO_GET:
                break;
            case SERVICE_ADDRESS_LIST:
                break;
            case SERVICE_CALL_LIST:
                break;
            case SERVICE_DAY_LIST:
                break;
            case SYS_ROOT:
                break;
            case VIDEO_ADD_CONNECTION:
                break;
            case VIDEO_GET_INFO:
                break;
            case VIDEO_GET_LIST:
                break;
            case VIDEO_GET_TYPES:
                break;
            case OUTLINE_QUEUE_LIST:
                break;
            case BOX_ORDER_GET:
                break;
            case VIDEO_GET_INDEX:
                break;
            case VIDEO_GET_CONNECTION:
                break;
            case CODE_VERIFY:
                break;
            case DEVICE_SAVE:
                break;
            case BOX_ORDER_ADD:
                break;
            case BOX_ORDER_LIST:
                break;
            case BOX_ORDER_SAVEOPERATE:
                break;
            case BOX_ORDER_TYPE_LIST:
                break;
            case LINK_GET_LIST:
                break;
            case LAW_TYPE_LIST:
                break;
        }

    }

    /**
     * Server-failure callback, shaped exactly like the success one. No case shows an error or
     * retries, so a server-reported failure leaves the screen unchanged.
     */
    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();

        switch (information) {

            case ADVICE_ADD:
                break;
            case AD_LIST:
                break;
            case CLIENT_ADD:
                break;
            case POSITION_SAVE:
                break;
            case CODE_GET:
                break;
            case QUEUE_GET:
                break;
            case DATA_REMOVE:
                break;
            case CLIENT_LOGIN:
                break;
            case CLIENT_LOGINOUT:
                break;
            case CST_BLOG_LIST:
                break;
            case FILE_UPLOAD:
                break;
            case MARKET_BLOG_LIST:
                break;
            case NOTICE_LIST:
                break;
            case GUIDE_BLOG_LIST:
                break;
            case LAW_BLOG_LIST:
                break;
            case UNREAD_NOTICE_COUNT_GET:
                break;
            case CLIENT_GET:
                break;
            case CLIENT_SAVE:
                break;
            case CLIENT_SAVEOPERATE:
                break;
            case PASSWORD_SAVE:
                break;
            case CLIENT_VERIFY:
                break;
            case PASSWORD_RESET:
                break;
            case INIT:
                break;
            case CALL_ADD:
                break;
            case CALL_INFO_GET:
                break;
            case SERVICE_ADDRESS_LIST:
                break;
            case SERVICE_CALL_LIST:
                break;
            case SERVICE_DAY_LIST:
                break;
            case SYS_ROOT:
                break;
            case VIDEO_ADD_CONNECTION:
                break;
            case VIDEO_GET_INFO:
                break;
            case VIDEO_GET_LIST:
                break;
            case VIDEO_GET_TYPES:
                break;
            case OUTLINE_QUEUE_LIST:
                break;
            case BOX_ORDER_GET:
                break;
            case VIDEO_GET_INDEX:
                break;
            case VIDEO_GET_CONNECTION:
                break;
            case CODE_VERIFY:
                break;
            case DEVICE_SAVE:
                break;
            case BOX_ORDER_ADD:
                break;
            case BOX_ORDER_LIST:
                break;
            case BOX_ORDER_SAVEOPERATE:
                break;
            case BOX_ORDER_TYPE_LIST:
                break;
            case LINK_GET_LIST:
                break;
            case LAW_TYPE_LIST:
                break;
        }

    }

    /**
     * Callback for a request that got no usable data. The failedType code is passed in, but none
     * of the empty cases looks at it.
     */
    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();

        switch (information) {

            case ADVICE_ADD:
                break;
            case AD_LIST:
                break;
            case CLIENT_ADD:
                break;
            case POSITION_SAVE:
                break;
            case CODE_GET:
                break;
            case QUEUE_GET:
                break;
            case DATA_REMOVE:
                break;
            case CLIENT_LOGIN:
                break;
            case CLIENT_LOGINOUT:
                break;
            case CST_BLOG_LIST:
                break;
            case FILE_UPLOAD:
                break;
            case MARKET_BLOG_LIST:
                break;
            case NOTICE_LIST:
                break;
            case GUIDE_BLOG_LIST:
                break;
            case LAW_BLOG_LIST:
                break;
            case UNREAD_NOTICE_COUNT_GET:
                break;
            case CLIENT_GET:
                break;
            case CLIENT_SAVE:
                break;
            case CLIENT_SAVEOPERATE:
                break;
            case PASSWORD_SAVE:
                break;
            case CLIENT_VERIFY:
                break;
            case PASSWORD_RESET:
                break;
            case INIT:
                break;
            case CALL_ADD:
                break;
            case CALL_INFO_GET:
                break;
            case SERVICE_ADDRESS_LIST:
                break;
            case SERVICE_CALL_LIST:
                break;
            case SERVICE_DAY_LIST:
                break;
            case SYS_ROOT:
                break;
            case VIDEO_ADD_CONNECTION:
                break;
            case VIDEO_GET_INFO:
                break;
            case VIDEO_GET_LIST:
                break;
            case VIDEO_GET_TYPES:
                break;
            case OUTLINE_QUEUE_LIST:
                break;
            case BOX_ORDER_GET:
                break;
            case VIDEO_GET_INDEX:
                break;
            case VIDEO_GET_CONNECTION:
                break;
            case CODE_VERIFY:
                break;
            case DEVICE_SAVE:
                break;
            case BOX_ORDER_ADD:
                break;
            case BOX_ORDER_LIST:
                break;
            case BOX_ORDER_SAVEOPERATE:
                break;
            case BOX_ORDER_TYPE_LIST:
                break;
            case LINK_GET_LIST:
                break;
            case LAW_TYPE_LIST:
                break;
        }

    }

    /**
     * Binds the five widgets by id. setListener dereferences four of them, so it throws
     * NullPointerException if it runs before this method.
     */
    @Override
    protected void findView() {
        // Each cast assumes the layout's widget class. If activity_znjjs declares a different view
        // type under the same id, the cast throws ClassCastException when the screen starts.
        titleText= (TextView) findViewById(R.id.text_title);
        titleLeft= (ImageButton) findViewById(R.id.button_title_left);
        // Typed as Button, while the left title control is an ImageButton. Each cast must match
        // the widget the layout defines under that id.
        titleRight= (Button) findViewById(R.id.button_title_right);
        check= (TextView) findViewById(R.id.check);
        img= (ImageView) findViewById(R.id.img);
    }

    /**
     * Reads nothing from the launching Intent, so this screen needs no extras from its caller.
     */
    @Override
    protected void getExras() {

    }

    /**
     * Besides attaching listeners, this fills in the title and hides the right button. The fixed
     * state of the title bar is therefore set here and not in findView.
     */
    @Override
    protected void setListener() {
        // Fixed Chinese title meaning "late fee", set in code rather than taken from the layout.
        titleText.setText("滞纳金");
        // A tap on the back control closes only this activity. Control returns to whatever started
        // it, and no result is set for that caller.
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // GONE, not INVISIBLE, so the button takes no space in the title bar's layout.
        titleRight.setVisibility(View.GONE);
        // Each tap starts a new WebviewActivity. Tapping twice quickly can push two copies onto
        // the back stack, because no flag or guard is set.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is the launch context, and the target class is fixed to
                // WebviewActivity.
                Intent intent = new Intent(mContext,WebviewActivity.class);
                // Passes the key "keytype" as the string "6", not an int. A receiver reading it
                // with getIntExtra would not get this value.
                intent.putExtra("keytype","6");
                // Passes the relative path "parm/late_fee" as the "url" extra. It has no scheme or
                // host, so whatever WebviewActivity loads depends on how that activity combines
                // this path with a base address.
                intent.putExtra("url","parm/late_fee");
                startActivity(intent);
            }
        });
    }
}
