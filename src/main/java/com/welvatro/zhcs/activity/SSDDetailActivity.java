/*
 * Shows one box order whose id comes from the launching intent, fetches it once on creation, then
 * fills read-only fields, a status banner and up to two bottom buttons from the returned order.
 * onCreate calls boxOrderGet, whose success path stores the order and calls initPage. A button
 * click picks a keytype, showOperateDialog asks for confirmation, and OperateListener sends
 * boxOrderSaveoperate. A successful operation patches the cached order and redraws it without
 * refetching. A separate path takes an album or camera result, compresses it on a background task
 * and shows it in img_add.
 */
package com.welvatro.zhcs.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.ZHCSConfig;
import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSApplication;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.ZHCSImageTask;
import com.welvatro.zhcs.model.Blog;
import com.welvatro.zhcs.model.BoxOrder;
import com.welvatro.zhcs.model.User;
import com.welvatro.zhcs.view.ActionSheetDialog;
import com.welvatro.zhcs.view.CheckDialog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

public class SSDDetailActivity extends ZHCSActivity implements View.OnClickListener {
    private Button titleRight;
    private TextView titleText;
    private ImageButton titleLeft;

    private User user;
    /**
     * Order id read by getExras; boxOrderGet sends it, so getExras must have assigned it first.
     */
    private String id;// ID
    private TextView num;
    private ImageView iv_status;
    private TextView tv_1, tv_2;
    private EditText realname;// 姓名
    private EditText id_num;// 身份证
    private EditText companyname;// 企业名称
    private EditText id_mobile;// 电话
    private ImageView img_add;// 证件照片
    private EditText unique_number;// 编码
    private LinearLayout ll_tax_category;// 税金种类ll
    private TextView tax_category;// 税金种类
    private EditText count;
    private TextView left, right;
    /**
     * Null until BOX_ORDER_GET succeeds; initPage, onClick and the save-operate success branch all
     * read it.
     */
    private BoxOrder order;
    private View allitem, bottom;
    /**
     * Type list from BOX_ORDER_TYPE_LIST, cleared and refilled on each response; the sheet's items
     * are built in the same order.
     */
    private ArrayList<Blog> blogs = new ArrayList<Blog>();
    /**
     * Type last picked in the sheet, set from blogs by the item's position.
     */
    public Blog blog;
    public HemaImageWay imageWay;
    /**
     * Path of the last image CompressPicTask compressed without error.
     */
    public String tempPath;
    /**
     * Camera output path, restored from the saved state so a camera result can still be found
     * after the activity is recreated.
     */
    private String imagePathCamera;
    private ActionSheetDialog typeDialog;
    private HemaButtonDialog operateDialog;
    /**
     * Pending operation code set by onClick and read by showOperateDialog and OperateListener: 1
     * starts deposit, 2 cancels it, 3 cancels the appointment, 4 books again.
     */
    private String keytype;
    private CheckDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // user is read before super.onCreate, so it is set before anything later in onCreate uses
        // its token.
        setContentView(R.layout.activity_ssddetail);
        user = ZHCSApplication.getInstance().getUser();
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            imageWay = new HemaImageWay(mContext, 1, 2);
        } else {
            // Restores the path stored by onSaveInstanceState; camera() falls back to it when the
            // new imageWay has no path of its own.
            imagePathCamera = savedInstanceState.getString("imagePathCamera");
            // The 1 and 2 passed here are the same request codes that onActivityResult dispatches
            // to album and camera.
            imageWay = new HemaImageWay(mContext, 1, 2);
        }
        boxOrderGet();
    }

    private void boxOrderGet() {
        getNetWorker().boxOrderGet(user.getToken(), id);
    }

    private void boxOrderTypeList() {
        getNetWorker().boxOrderTypeList(user.getToken());
    }

    private void boxOrderSaveoperate(String keytype) {
        // A save-operate request is sent only once an order is loaded, because it carries
        // order.getId().
        if (order != null) {
            getNetWorker().boxOrderSaveoperate(user.getToken(), keytype, order.getId());
        }
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
        // The save-operate and type-list requests block the screen with a progress dialog; the
        // initial order fetch shows none.
        switch (information) {
            case BOX_ORDER_SAVEOPERATE:
                showProgressDialog("请稍后");
                break;
            case BOX_ORDER_TYPE_LIST:
                showProgressDialog("请稍后");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case BOX_ORDER_GET:
                // Runs whenever the order fetch ends: the content is revealed and the bottom view
                // is hidden, and the failure handlers may hide allitem again.
                allitem.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.GONE);
                break;
            case BOX_ORDER_SAVEOPERATE:
                cancelProgressDialog();
                break;
            case BOX_ORDER_TYPE_LIST:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case BOX_ORDER_GET:
                HemaArrayResult<BoxOrder> bResult = (HemaArrayResult<BoxOrder>) baseResult;
                // Expects the result to hold at least one order; only the first is shown.
                order = bResult.getObjects().get(0);
                initPage();
                break;
            case BOX_ORDER_SAVEOPERATE:
                showTextDialog(baseResult.getMsg());
                // The keytype is read from the sent request's parameters rather than the field, so
                // each response is handled as the operation it actually came from.
                String keytype = netTask.getParams().get("keytype");
                if ("1".equals(keytype)) {
                    // Codes 1, 2 and 4 change the cached order and call initPage to redraw. For
                    // example, code 2 sets depositflag to 0, so the banner changes back to the
                    // success text and the left button offers deposit again.
                    order.setDepositflag("1");
                    initPage();
                } else if ("2".equals(keytype)) {
                    order.setDepositflag("0");
                    initPage();
                } else if ("3".equals(keytype)) {
                    // Code 3 leaves the result message on screen for 1000 ms before closing.
                    titleText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                } else if ("4".equals(keytype)) {
                    order.setStatus("0");
                    initPage();
                }
                break;
            case BOX_ORDER_TYPE_LIST:
                HemaPageArrayResult<Blog> tResult = (HemaPageArrayResult<Blog>) baseResult;
                blogs.clear();
                blogs.addAll(tResult.getObjects());
                // A new sheet is built on every response, so the typeDialog field always holds the
                // sheet for the latest list.
                typeDialog = new ActionSheetDialog(mContext).builder().setCancelable(false)
                        .setCanceledOnTouchOutside(false);
                for (Blog blog : blogs) {
                    typeDialog.addSheetItem(blog.getName(), ActionSheetDialog.SheetItemColor.Custom,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The sheet index is taken to start at 1, so tapping the first
                                    // item (which = 1) selects blogs.get(0).
                                    SSDDetailActivity.this.blog = blogs.get(which - 1);
                                    tax_category.setText(SSDDetailActivity.this.blog.getName());
                                }
                            });
                }
                typeDialog.show();
                break;
            default:
                break;
        }
    }

    private void initPage() {
        // Every field is overwritten from the order, so calling this again after the order changes
        // redraws the page fully.
        num.setText("* 单号 : " + order.getNum());
        realname.setText(order.getName());
        id_num.setText(order.getIdnumber());
        companyname.setText(order.getCompany());
        // If the stored URL cannot be parsed, the placeholder image is shown instead of a remote
        // load.
        try {
            String path = order.getImgurl();
            URL url = new URL(path);
            imageWorker.loadImage(new ZHCSImageTask(img_add, url, mContext, "1"));
        } catch (MalformedURLException e) {
            img_add.setImageResource(R.drawable.img_add);
        }
        unique_number.setText(order.getUnique_number());
        tax_category.setText(order.getType_name());
        // The placeholder value 无 is not copied into the mobile field, so the field keeps its
        // layout hint.
        if (!"无".equals(order.getMobile())) {
            id_mobile.setText(order.getMobile());
        }
        count.setText(order.getCount());

        String status = order.getStatus();
        // Status 0 is pending. Only the right button is shown, and in onClick it maps to cancel
        // (code 3).
        if ("0".equals(status)) {
            iv_status.setImageResource(R.drawable.img_appointing);
            tv_1.setText("预约中...");
            tv_2.setText("请耐心等待");
            left.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
            right.setText("取消预约");
            right.setOnClickListener(this);
            // Clearing the key listener stops the user typing into the field. Every status branch
            // does this, so the fields are read-only in all states.
            realname.setKeyListener(null);
            id_num.setKeyListener(null);
            companyname.setKeyListener(null);
            unique_number.setKeyListener(null);
            count.setKeyListener(null);
            id_mobile.setKeyListener(null);
        } else if ("1".equals(status)) {
            iv_status.setImageResource(R.drawable.img_appoint_success);
            if ("1".equals(order.getDepositflag())) {
                tv_1.setText("已托管!");
                tv_2.setText("尽心为你服务");
                left.setText("取消托管");
            } else {
                tv_1.setText("预约成功!");
                tv_2.setText("请尽快取件");
                left.setText("智能托管");
            }
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            right.setText("查看密码锁");

            // The left button gets a click listener only here; the other branches hide it.
            left.setOnClickListener(this);
            right.setOnClickListener(this);
            realname.setKeyListener(null);
            id_num.setKeyListener(null);
            companyname.setKeyListener(null);
            unique_number.setKeyListener(null);
            count.setKeyListener(null);
            id_mobile.setKeyListener(null);
        } else {
            iv_status.setImageResource(R.drawable.img_appoint_fail);
            tv_1.setText("预约失败");
            tv_2.setText("输入信息有误");
            left.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
            right.setText("继续预约");
            right.setOnClickListener(this);
            realname.setKeyListener(null);
            id_num.setKeyListener(null);
            companyname.setKeyListener(null);
            unique_number.setKeyListener(null);
            count.setKeyListener(null);
            id_mobile.setKeyListener(null);
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case BOX_ORDER_GET:
                showTextDialog(baseResult.getMsg());
                // A 404 error closes the screen after 1000 ms so the message stays visible; other
                // server errors keep the screen open but hide the content.
                if (baseResult.getError_code() == 404) {
                    titleText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SSDDetailActivity.this.finish();
                        }
                    }, 1000);
                } else {
                    // INVISIBLE hides the content but keeps its layout space.
                    allitem.setVisibility(View.INVISIBLE);
                }
                break;
            case BOX_ORDER_SAVEOPERATE:
                showTextDialog(baseResult.getMsg());
                break;
            case BOX_ORDER_TYPE_LIST:
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case BOX_ORDER_GET:
                showTextDialog("获取信息失败");
                allitem.setVisibility(View.INVISIBLE);
                break;
            case BOX_ORDER_SAVEOPERATE:
                showTextDialog("操作失败");
                break;
            case BOX_ORDER_TYPE_LIST:
                showTextDialog("获取类别信息失败");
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

        num = (TextView) findViewById(R.id.num);
        iv_status = (ImageView) findViewById(R.id.status);
        tv_1 = (TextView) findViewById(R.id.tv_1);//预约状态1
        tv_2 = (TextView) findViewById(R.id.tv_2);//预约状态2
        realname = (EditText) findViewById(R.id.realname);
        id_num = (EditText) findViewById(R.id.id_num);
        companyname = (EditText) findViewById(R.id.companyname);
        id_mobile = (EditText) findViewById(R.id.id_mobile);
        img_add = (ImageView) findViewById(R.id.img_add);
        unique_number = (EditText) findViewById(R.id.unique_number);
        ll_tax_category = (LinearLayout) findViewById(R.id.ll_tax_category);
        tax_category = (TextView) findViewById(R.id.tax_category);
        count = (EditText) findViewById(R.id.count);
        left = (TextView) findViewById(R.id.left);
        right = (TextView) findViewById(R.id.right);
        allitem = findViewById(R.id.allitem);
        bottom = findViewById(R.id.bottom);
    }

    @Override
    protected void getExras() {
        // Stays null if the intent has no "id" extra, and that null is then sent in the fetch
        // request.
        id = mIntent.getStringExtra("id");
    }

    @Override
    protected void setListener() {
        titleText.setText("详情");
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRight.setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves imageWay's pending camera path so onCreate can restore it after the activity is
        // recreated.
        if (imageWay != null) {
            outState.putString("imagePathCamera", imageWay.getCameraImage());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored. Only request codes 1 (album) and 2 (camera) are
        // handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    album(data);
                    break;
                case 2:
                    camera();
                    break;

                default:
                    break;
            }
        }
    }

    private void camera() {
        String path = imageWay.getCameraImage();
        // Prefers the path imageWay reports and keeps the restored one when it reports nothing.
        if (!isNull(path)) {
            imagePathCamera = path;
        }
        log_i("imagePathCamera=" + imagePathCamera);
        new CompressPicTask().execute(imagePathCamera);
    }

    private void album(Intent data) {
        if (data != null) {
            // 得到图片的全路径
            Uri selectedImageUri = data.getData();
            // Only the file-path column is queried, to turn the picked content Uri into a path
            // that the compressor can read.
            String[] proj = {MediaStore.Images.Media.DATA};
            // 通过CursorLoader查询多媒体数据库中的图片路径
            CursorLoader loader = new CursorLoader(mContext);
            loader.setUri(selectedImageUri);
            loader.setProjection(proj);
            loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
                @Override
                public void onLoadComplete(Loader<Cursor> finishedLoader, Cursor cursor) {
                    // Runs when the asynchronous load finishes. Only the first row is read, then
                    // the loader is stopped and the cursor closed once the compression task has
                    // started.
                    int columnIndex = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String imagepath = cursor.getString(columnIndex);
                    new CompressPicTask().execute(imagepath);
                    loader.stopLoading();
                    cursor.close();
                }
            });
            loader.startLoading();
        }
    }

    /**
     * Compresses one image path off the UI thread to the configured height, width and quality in
     * the temp directory, and reports 0 for success or 1 for an IOException.
     */
    private class CompressPicTask extends AsyncTask<String, Void, Integer> {
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask runs the two in order, so
         * the path is set before it is shown.
         */
        String compressPath;

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String path = params[0];
                String savedir = XtomFileUtil.getTempFileDir(mContext);
                compressPath = XtomImageUtil.compressPictureWithSaveDir(
                        path, ZHCSConfig.IMAGE_HEIGHT, ZHCSConfig.IMAGE_WIDTH,
                        ZHCSConfig.IMAGE_QUALITY, savedir, mContext);
                return 0;
            } catch (IOException e) {
                return 1;
            }
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在压缩图片");
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The progress dialog shown in onPreExecute is closed for either result.
            cancelProgressDialog();
            switch (result) {
                case 0:
                    imageWorker.loadImage(new ZHCSImageTask(img_add,
                            compressPath, mContext, "1"));
                    tempPath = compressPath;
                    break;
                case 1:
                    showTextDialog("图片压缩失败");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // order is non-null here because the buttons only get this listener inside initPage.
        String status = order.getStatus();
        switch (v.getId()) {
            case R.id.left:
                // The left button only acts for status 1, toggling deposit: a deposited order
                // (flag 1) gets code 2, and any other flag gets code 1.
                if ("0".equals(status)) {
                } else if ("1".equals(status)) {
                    if ("1".equals(order.getDepositflag())) {
                        keytype = "2";
                    } else {
                        keytype = "1";
                    }
                    showOperateDialog();
                } else if ("2".equals(status)) {
                }
                break;
            case R.id.right:
                if ("0".equals(status)) {
                    keytype = "3";
                    showOperateDialog();
                } else if ("1".equals(status)) {
                    // The unlock code is shown only when putflag is "1"; otherwise the user is
                    // told that no code has been placed.
                    if (order.getPutflag().equals("1")) {
                        showCheckDialog(order.getOpen_code());
                    } else {
                        showTextDialog("未放置解锁码");
                    }
                } else if ("2".equals(status)) {
                    keytype = "4";
                    showOperateDialog();
                }
                break;
        }
    }

    public void showTypeDialog() {
        // The first call only requests the list, and its success handler builds and shows the
        // sheet. Later calls reuse the sheet already built.
        if (typeDialog == null) {
            boxOrderTypeList();
        } else {
            typeDialog.showNoDataChange();
        }
    }

    private void showOperateDialog() {
        // Created once and reused. Only the message text changes with each call, following the
        // current keytype.
        if (operateDialog == null) {
            operateDialog = new HemaButtonDialog(mContext);
            operateDialog.setLeftButtonText("取消");
            operateDialog.setRightButtonText("确定");
            operateDialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.t_a));
            operateDialog.setButtonListener(new OperateListener());
        }
        if ("1".equals(keytype)) {
            operateDialog.setText("确认开启托管?");
        } else if ("2".equals(keytype)) {
            operateDialog.setText("确认取消托管?");
        } else if ("3".equals(keytype)) {
            operateDialog.setText("确认取消预约?");
        } else if ("4".equals(keytype)) {
            operateDialog.setText("确定重新预约?");
        }
        operateDialog.show();
    }


    private class OperateListener implements HemaButtonDialog.OnButtonListener {
        @Override
        public void onLeftButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
        }

        @Override
        public void onRightButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
            // Sends the keytype field as it is at confirmation time, which is the value that chose
            // the dialog text.
            boxOrderSaveoperate(keytype);
        }

    }

    public void showCheckDialog(String text) {
        // Created once and reused; the text is replaced on every call so it shows the current
        // order's open code.
        if (dialog == null) {
            dialog = new CheckDialog(mContext);
            dialog.setButtonListener(new MessageButtonListener());
        }
        dialog.setText(text);
        dialog.show();
    }

    private class MessageButtonListener implements CheckDialog.OnButtonListener {
        @Override
        public void onConfirmButtonClick(CheckDialog dialog) {
            // Confirm only dismisses the dialog; no request is sent.
            dialog.cancel();
        }
    }

}
