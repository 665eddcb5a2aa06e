/*
 * An Android screen showing six tappable tiles and a call view, each opening another activity.
 * onCreate installs the layout, reads the screen width, then sizes the tiles, so findView must
 * have assigned the tile fields before initPage runs. setListener wires each tile to its target
 * screen, and two tiles share SearchActivity and differ only in the "keytype" extra. The network
 * callbacks cast the task's request info and switch on it, but only a default case exists, so they
 * take no action for any request.
 */
package com.welvatro.zhcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.ZHCSUtil;

import xtom.frame.util.XtomWindowSize;

public class PublicServiceActivity extends ZHCSActivity {
    /**
     * Tile containers that initPage gives a common height and setListener gives click handlers.
     */
    private FrameLayout zqrl, fwdt, zccx, fpcx, gsjs, znjjs;
    private View call;
    /**
     * Screen width in pixels, read once in onCreate and used only to size the tiles.
     */
    private int screen_width;
    private ImageButton titleLeft;
    private Button titleRight;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the view lookups done later find these
        // views.
        setContentView(R.layout.activity_publicservice);
        super.onCreate(savedInstanceState);
        screen_width = XtomWindowSize.getWidth(mContext);
        initPage();
    }

    private void initPage() {
        // The height is half of what remains after subtracting 1 dp, with integer division: if 1
        // dp gives 3 px on a 1080 px screen, (1080 - 3) / 2 = 538.
        int item_height = (screen_width - ZHCSUtil.dip2px(mContext, 1)) / 2;
        // The layout params are edited in place before the first layout pass, so the new heights
        // apply when the screen is first drawn.
        zqrl.getLayoutParams().height = item_height;
        fwdt.getLayoutParams().height = item_height;
        zccx.getLayoutParams().height = item_height;
        fpcx.getLayoutParams().height = item_height;
        gsjs.getLayoutParams().height = item_height;
        znjjs.getLayoutParams().height = item_height;
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // The cast assumes every task passed in carries a ZHCSHttpInformation; the same holds for
        // the other callbacks below.
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {

            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {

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

            default:
                break;
        }
    }

    /**
     * Looks up every view that initPage and setListener use.
     */
    @Override
    protected void findView() {
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (Button) findViewById(R.id.button_title_right);
        zqrl = (FrameLayout) findViewById(R.id.fl_zqrl);
        fwdt = (FrameLayout) findViewById(R.id.fl_fwdt);
        zccx = (FrameLayout) findViewById(R.id.fl_zccx);
        fpcx = (FrameLayout) findViewById(R.id.fl_fpcx);
        gsjs = (FrameLayout) findViewById(R.id.fl_gsjs);
        znjjs = (FrameLayout) findViewById(R.id.fl_znjjs);
        call = findViewById(R.id.call);
    }

    /**
     * Reads nothing from the launching intent.
     */
    @Override
    protected void getExras() {
    }

    @Override
    protected void setListener() {
        // The title text is set here rather than in findView, alongside the other header setup.
        titleText.setText("公众服务");
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button only closes this screen and returns no result.
                finish();
            }
        });
        // The right header button is removed from layout, not merely made invisible.
        titleRight.setVisibility(View.GONE);
        zqrl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ZSRLActivity.class);
                startActivity(intent);
            }
        });
        fwdt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FWDTActivity.class);
                startActivity(intent);
            }
        });
        zccx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                // SearchActivity is opened with keytype "3" here and "2" for the next tile; the
                // extra is a string, so the receiver must read it as one.
                intent.putExtra("keytype", "3");
                startActivity(intent);
            }
        });
        fpcx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                intent.putExtra("keytype", "2");
                startActivity(intent);
            }
        });
        gsjs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GSJSActivity.class);
                startActivity(intent);
            }
        });
        znjjs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ZNJJSActivity.class);
                startActivity(intent);
            }
        });
        // The call view opens ServiceCallActivity the same way the tiles do.
        call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ServiceCallActivity.class);
                startActivity(intent);
            }
        });
    }
}
