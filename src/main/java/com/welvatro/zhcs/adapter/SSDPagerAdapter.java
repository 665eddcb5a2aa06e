/*
 * Backs a ViewPager with one form page and one or more paged order-list pages, chosen per position
 * by the keytype of each Params entry. The form page (keytype "1") is inflated into the shared
 * holder and prefilled from order. Its buttons hand off to the hosting SSDActivity for the type
 * dialog and the image picker, and for the final submit after field-by-field checks. Every other
 * page gets its own ZHCSNetWorker, an OnStartListener that requests pages of box orders, and an
 * OnTaskExecuteListener that fills that page's list and tracks load-more state. A keytype "2" page
 * loads its first list page the first time it becomes the primary item. The context must be an
 * SSDActivity, because the form and task callbacks cast it to one.
 */
package com.welvatro.zhcs.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.zhcs.IDCard;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSApplication;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.ZHCSNetTaskExecuteListener;
import com.welvatro.zhcs.ZHCSNetWorker;
import com.welvatro.zhcs.activity.SSDActivity;
import com.welvatro.zhcs.model.Blog;
import com.welvatro.zhcs.model.BoxOrder;
import com.welvatro.zhcs.model.User;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class SSDPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * The inflated form page, set only when the keytype "1" page is created and read by
     * findViewAndSetData.
     */
    private View leftView;
    /**
     * Holds the form page's views. It stays null until the form page is instantiated, so clear()
     * and any outside use of it must wait until then.
     */
    public ViewHolder holder;
    /**
     * Form values kept across a trip to the image picker: saveTempData writes them and
     * findViewAndSetData copies them back when the form is inflated.
     */
    public BoxOrder order;
    /**
     * One entry per page, in page order; a null list gives zero pages.
     */
    private ArrayList<Params> paramsList;

    public SSDPagerAdapter(Context mContext, ArrayList<Params> paramsList) {
        this.context = mContext;
        this.paramsList = paramsList;
    }

    @Override
    public int getCount() {
        return paramsList == null ? 0 : paramsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are returned from instantiateItem as their own root views, so identity is enough.
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Params params = paramsList.get(position);
        // isFirstSetPrimary makes the automatic refresh run once per page, not again each time the
        // user swipes back.
        if (params.isFirstSetPrimary) {
            View view = (View) object;
            // Only keytype "2" pages start loading here; the form page has no list, and other
            // keytypes are not refreshed at this point.
            if (params.keytype.equals("2")) {
                final RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) view
                        .findViewById(R.id.refreshLoadmoreLayout);
                // Calls the listener installed in instantiateItem directly, so the first page of
                // orders is requested without a user gesture; this relies on instantiateItem
                // having already run for this position.
                layout.getOnStartListener().onStartRefresh(layout);
            }
            params.isFirstSetPrimary = false;
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuses a child already in the container, found by the position it is tagged with, so
        // the order in which pages are added does not matter.
        View view = container.findViewWithTag(position);
        if (view == null) {
            final Params params = paramsList.get(position);
            LayoutInflater inflater = LayoutInflater.from(context);
            // keytype "1" is the form page; any other value builds a list page.
            if (params.keytype.equals("1")) {
                view = inflater.inflate(R.layout.listitem_ssd_apply, null);
                // leftView and holder are overwritten if another keytype "1" page is created, so
                // only the latest form is tracked.
                leftView = view;
                holder = new ViewHolder();
                // findViewAndSetData must run before setListener, since the listeners are attached
                // to views it stores in holder.
                findViewAndSetData();
                setListener();
            } else {
                view = inflater.inflate(R.layout.pageritem_rllistview_progress,
                        null);
                final RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) view
                        .findViewById(R.id.refreshLoadmoreLayout);
                // Each list page gets its own worker and listener pair, so responses for one page
                // are handled by that page's listener and list.
                ZHCSNetWorker netWorker = new ZHCSNetWorker(context);
                netWorker
                        .setOnTaskExecuteListener(new OnTaskExecuteListener(
                                context, view, params));
                // The start listener keeps the page counter that the task listener later steps
                // back on failure, reaching it through layout.getOnStartListener().
                layout.setOnStartListener(new OnStartListener(params, netWorker, view));
            }
            // The tag is the position, which is what the lookup above searches for.
            view.setTag(position);
            container.addView(view);
        }
        return view;
    }

    /**
     * Binds holder to the views of leftView, then, if order is set, copies its saved values back
     * into the fields.
     */
    private void findViewAndSetData() {
        holder.status = (ImageView) leftView.findViewById(R.id.status);
        holder.tv_1 = (TextView) leftView.findViewById(R.id.tv_1);
        holder.tv_2 = (TextView) leftView.findViewById(R.id.tv_2);
        holder.realname = (EditText) leftView.findViewById(R.id.realname);
        holder.ll_tax_category = (LinearLayout) leftView.findViewById(R.id.ll_tax_category);
        holder.tax_category = (TextView) leftView.findViewById(R.id.tax_category);
        holder.id_num = (EditText) leftView.findViewById(R.id.id_num);
        holder.id_mobile = (EditText) leftView.findViewById(R.id.id_mobile);
        holder.companyname = (EditText) leftView.findViewById(R.id.companyname);
        holder.unique_number = (EditText) leftView.findViewById(R.id.unique_number);
        holder.img_add = (ImageView) leftView.findViewById(R.id.img_add);
        holder.left = (TextView) leftView.findViewById(R.id.left);
        holder.right = (TextView) leftView.findViewById(R.id.right);
        holder.count = (EditText) leftView.findViewById(R.id.count);

        if (order != null) {
            holder.realname.setText(order.getName());
            holder.id_num.setText(order.getIdnumber());
            holder.companyname.setText(order.getCompany());
            holder.unique_number.setText(order.getUnique_number());
            // The mobile is restored only when it is present and differs from the fixed marker
            // compared here, so the field stays empty for that marker value.
            if (!XtomBaseUtil.isNull(order.getMobile()) && !"无".equals(order.getMobile()))
                holder.id_mobile.setText(order.getMobile());
            // The tax category comes from the activity's blog, not from order, because
            // saveTempData does not store it.
            Blog blog = ((SSDActivity) context).blog;
            if (blog != null)
                holder.tax_category.setText(blog.getName());
            holder.count.setText(order.getCount());
        }
    }

    /**
     * Wires the three interactive views of the form, delegating every action to the SSDActivity.
     */
    private void setListener() {
        holder.ll_tax_category.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((SSDActivity) context).showTypeDialog();
            }
        });

        holder.img_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves what was typed into order first, so the values can be restored if the form
                // is rebuilt while the picker is open.
                saveTempData();
                ((SSDActivity) context).showImagePicker();
            }
        });

        holder.right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure, showing one message
                // dialog; boxOrderAdd is reached only when all of them pass.
                String name = holder.realname.getText().toString().trim();
                if (XtomBaseUtil.isNull(name)) {
                    ((SSDActivity) context).showTextDialog("请输入真实姓名");
                    return;
                }

                String idnumber = holder.id_num.getText().toString().trim();
                if (XtomBaseUtil.isNull(idnumber)) {
                    ((SSDActivity) context).showTextDialog("请输入身份证号");
                    return;
                }
                IDCard idCard = new IDCard();
                // IDCard.verify decides validity, and getCodeError supplies the message shown for
                // the failing number.
                if (!idCard.verify(idnumber)) {
                    ((SSDActivity) context).showTextDialog(idCard.getCodeError());
                    return;
                }

                String mobile = holder.id_mobile.getText().toString().trim();
                String mobileReg = "\\d{11}";
                // matches needs the whole trimmed string to be exactly eleven digits:
                // "12345678901" passes, while a ten-digit value or one containing a dash fails.
                if (!mobile.matches(mobileReg)) {
                    ((SSDActivity) context).showTextDialog("请输入正确格式的手机号");
                    return;
                }


                String company = holder.companyname.getText().toString().trim();
                if (XtomBaseUtil.isNull(company)) {
                    ((SSDActivity) context).showTextDialog("请输入企业全称");
                    return;
                }
                // The image requirement is checked through the activity's tempPath, which must be
                // non-null to go on.
                if (((SSDActivity) context).tempPath == null) {
                    ((SSDActivity) context).showTextDialog("请上传税务登记号");
                    return;
                }
                String unique_number = holder.unique_number.getText().toString().trim();
                if (XtomBaseUtil.isNull(unique_number)) {
                    ((SSDActivity) context).showTextDialog("请输入纳税人识别号");
                    return;
                }
                // The tax category is checked through the activity's blog, which is set outside
                // this adapter.
                if (((SSDActivity) context).blog == null) {
                    ((SSDActivity) context).showTextDialog("请选择税务种类");
                    return;
                }
                String count = holder.count.getText().toString().trim();
                if (XtomBaseUtil.isNull(count)) {
                    ((SSDActivity) context).showTextDialog("请输入份数");
                    return;
                }
                ((SSDActivity) context).boxOrderAdd(name, idnumber, company, unique_number, count, mobile);
            }
        });

    }

    /**
     * Creates order on first use, then overwrites its fields with the trimmed text of each field,
     * empty strings included; the tax category and image are not stored.
     */
    private void saveTempData() {
        if (order == null)
            order = new BoxOrder();
        String name = holder.realname.getText().toString().trim();
        order.setName(name);
        String idnumber = holder.id_num.getText().toString().trim();
        order.setIdnumber(idnumber);
        String company = holder.companyname.getText().toString().trim();
        order.setCompany(company);
        String unique_number = holder.unique_number.getText().toString().trim();
        order.setUnique_number(unique_number);
        String count = holder.count.getText().toString().trim();
        order.setCount(count);
        String mobile = holder.id_mobile.getText().toString().trim();
        order.setMobile(mobile);
    }

    /**
     * Describes one page: keytype picks its layout and behaviour, keyid is kept alongside, and
     * isFirstSetPrimary stays true until the page first becomes the primary item.
     */
    public static class Params extends XtomObject {
        String keytype;
        String keyid;
        boolean isFirstSetPrimary = true;

        public Params(String keytype, String keyid) {
            super();
            this.keytype = keytype;
            this.keyid = keyid;
        }

    }

    /**
     * Turns refresh and load-more gestures into page requests for one list page.
     */
    private class OnStartListener implements
            XtomRefreshLoadmoreLayout.OnStartListener {
        /**
         * Zero-based page index. Refresh sets it to 0 and each load-more adds one before
         * requesting, so requests go 0, 1, 2 and so on; the task listener takes one back when a
         * load-more fails.
         */
        private Integer current_page = 0;
        private Params params;
        private ZHCSNetWorker netWorker;
        private ProgressBar progressBar;
        private XtomRefreshLoadmoreLayout layout;
        private XtomListView listView;

        public OnStartListener(Params params, ZHCSNetWorker netWorker, View v) {
            this.params = params;
            this.netWorker = netWorker;
            layout = (XtomRefreshLoadmoreLayout) v.findViewById(R.id.refreshLoadmoreLayout);
            progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
            listView = (XtomListView) layout.findViewById(R.id.listview);
            // Hides the progress bar and shows the list area as soon as the listener is built.
            progressBar.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout view) {
            current_page = 0;
            boxOrderList(current_page.toString());
        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout view) {
            current_page++;
            boxOrderList(current_page.toString());
        }

        private void boxOrderList(String page) {
            User user = ZHCSApplication.getInstance().getUser();
            // With no logged-in user, an empty token is sent rather than skipping the request.
            String token = user == null ? "" : user.getToken();
            netWorker.boxOrderList(token, page);
        }

    }

    /**
     * Receives the results of one list page's worker. It fills its own orders list for page loads
     * and applies save operations to the SSDAdapter's order.
     */
    private class OnTaskExecuteListener extends ZHCSNetTaskExecuteListener {
        private XtomRefreshLoadmoreLayout layout;
        private Params params;
        private XtomListView listView;
        private ProgressBar progressBar;
        private SSDAdapter adapter;
        /**
         * Accumulates every page loaded since the last refresh and is handed to the SSDAdapter
         * when that adapter is created.
         */
        private ArrayList<BoxOrder> orders = new ArrayList<>();

        private OnTaskExecuteListener(Context context, View v, Params params) {
            super(context);
            layout = (XtomRefreshLoadmoreLayout) v.findViewById(R.id.refreshLoadmoreLayout);
            progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
            this.params = params;
            listView = (XtomListView) layout.findViewById(R.id.listview);
            listView.setDividerHeight(0);
        }

        @Override
        public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
            ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
                    .getHttpInformation();
            // Only save operations show the blocking progress dialog; list loads rely on the
            // page's own refresh indicators.
            switch (information) {
                case BOX_ORDER_SAVEOPERATE:
                    ((SSDActivity) context).showProgressDialog("请稍后");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
            ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
                    .getHttpInformation();
            switch (information) {
                case BOX_ORDER_SAVEOPERATE:
                    ((SSDActivity) context).cancelProgressDialog();
                    break;
                case BOX_ORDER_LIST:
                    // After any list response, success or not, the progress bar is hidden and the
                    // list shown.
                    progressBar.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onServerSuccess(HemaNetWorker netWorker,
                                    HemaNetTask netTask, HemaBaseResult baseResult) {
            ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
                    .getHttpInformation();
            switch (information) {
                case BOX_ORDER_SAVEOPERATE:
                    ((SSDActivity) context).showTextDialog(baseResult.getMsg());
                    // The keytype param sent with the request tells which action succeeded: "1"
                    // and "2" set the deposit flag to "1" and "0", and "3" drops the order from
                    // the list. This branch uses adapter, which is created only after a list page
                    // has loaded.
                    String keytype = netTask.getParams().get("keytype");
                    if ("1".equals(keytype)) {
                        adapter.order.setDepositflag("1");
                    } else if ("2".equals(keytype)) {
                        adapter.order.setDepositflag("0");
                    } else if ("3".equals(keytype)) {
                        this.orders.remove(adapter.order);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case BOX_ORDER_LIST:
                    String page = netTask.getParams().get("page");
                    // The local orders holds just this response, while this.orders is the page's
                    // running list.
                    HemaPageArrayResult<BoxOrder> result = (HemaPageArrayResult<BoxOrder>) baseResult;
                    ArrayList<BoxOrder> orders = result.getObjects();
                    // Page "0" is a refresh: the list is replaced, and load-more stays on only
                    // when the page came back full. With a system page size of 10, 10 results
                    // leave load-more on and 7 turn it off.
                    if ("0".equals(page)) {
                        layout.refreshSuccess();
                        this.orders.clear();
                        this.orders.addAll(orders);
                        ZHCSApplication application = ZHCSApplication
                                .getInstance();
                        int sysPagesize = application.getSysInitInfo()
                                .getSys_pagesize();
                        if (orders.size() < sysPagesize) {
                            layout.setLoadmoreable(false);
                        } else {
                            layout.setLoadmoreable(true);
                        }
                    } else {
                        // Later pages are appended; an empty page turns load-more off and shows a
                        // toast instead.
                        layout.loadmoreSuccess();
                        if (orders.size() > 0) {
                            this.orders.addAll(orders);
                        } else {
                            layout.setLoadmoreable(false);
                            XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                        }
                    }
                    freshData(netWorker);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onServerFailed(HemaNetWorker netWorker,
                                   HemaNetTask netTask, HemaBaseResult baseResult) {
            ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
                    .getHttpInformation();
            switch (information) {
                case BOX_ORDER_SAVEOPERATE:
                    ((SSDActivity) context).showTextDialog(baseResult.getMsg());
                    break;
                case BOX_ORDER_LIST:
                    String page = netTask.getParams().get("page");
                    // A failed refresh leaves current_page alone. A failed load-more steps it
                    // back, so the next load-more asks for the same page again: a failure on page
                    // 3 resets the counter to 2, and the next attempt requests 3.
                    if (page.equals("0"))
                        layout.refreshFailed();
                    else {
                        layout.loadmoreFailed();
                        ((OnStartListener) layout.getOnStartListener()).current_page--;
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onExecuteFailed(HemaNetWorker netWorker,
                                    HemaNetTask netTask, int failedType) {
            ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
                    .getHttpInformation();
            switch (information) {
                case BOX_ORDER_SAVEOPERATE:
                    ((SSDActivity) context).showTextDialog("操作失败");
                    break;
                case BOX_ORDER_LIST:
                    String page = netTask.getParams().get("page");
                    // Handled the same way as a server failure, so a network error on page 2 also
                    // leaves the counter at 1.
                    if (page.equals("0"))
                        layout.refreshFailed();
                    else {
                        layout.loadmoreFailed();
                        ((OnStartListener) layout.getOnStartListener()).current_page--;
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Builds the SSDAdapter on the first successful load and binds it to listView; after that,
         * the same adapter is only told that its data changed.
         */
        private void freshData(HemaNetWorker netWorker) {
            if (adapter == null) {
                adapter = new SSDAdapter(context, listView, orders, (ZHCSNetWorker) netWorker);
                adapter.setEmptyString("暂无预约信息");
                listView.setAdapter(adapter);
            } else {
                adapter.setEmptyString("暂无预约信息");
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Resets the form's text fields and puts the image back to its add placeholder. order and the
     * activity's tempPath and blog are left untouched, and holder must already be set.
     */
    public void clear() {
        holder.realname.setText("");
        holder.id_num.setText("");
        holder.companyname.setText("");
        holder.img_add.setImageResource(R.drawable.img_add);
        holder.unique_number.setText("");
        holder.tax_category.setText("");
        holder.count.setText("");
        holder.id_mobile.setText("");
    }

    /**
     * Views of the form page. tax_category and img_add are public, so they can be updated from
     * outside the adapter.
     */
    public class ViewHolder {
        ImageView status;
        TextView tv_1;
        TextView tv_2;
        EditText realname;
        LinearLayout ll_tax_category;
        public TextView tax_category;
        EditText id_num;
        EditText id_mobile;
        EditText companyname;
        EditText unique_number;
        public ImageView img_add;
        TextView left;
        TextView right;
        EditText count;
    }

}
