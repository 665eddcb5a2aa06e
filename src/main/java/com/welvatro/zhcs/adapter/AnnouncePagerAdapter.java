/*
 * Supplies the pages of a ViewPager, each a pull-to-refresh list of blog entries requested with
 * the keytype of one Params. For each page, instantiateItem inflates a view and creates a
 * dedicated ZHCSNetWorker. That worker gets an OnTaskExecuteListener to receive results, and the
 * layout gets an OnStartListener to send requests. A page loads nothing until it first becomes the
 * primary item, and setPrimaryItem then starts its first refresh. A result for page "0" replaces
 * the page's list, and a result for any other page is appended to it. When a load-more fails, the
 * page counter kept in OnStartListener is stepped back.
 */
package com.welvatro.zhcs.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSApplication;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.ZHCSNetTaskExecuteListener;
import com.welvatro.zhcs.ZHCSNetWorker;
import com.welvatro.zhcs.model.Blog;
import com.welvatro.zhcs.model.User;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class AnnouncePagerAdapter extends PagerAdapter {
    private ArrayList<Params> paramsList;
    private Context context;


    public AnnouncePagerAdapter(Context mContext, ArrayList<Params> paramsList) {
        context = mContext;
        this.paramsList = paramsList;
    }


    @Override
    public int getCount() {
        return paramsList == null ? 0 : paramsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Params params = paramsList.get(position);
        // setPrimaryItem can be called many times for the same position, so the flag on Params
        // makes only the first call start a refresh. The start listener used here is the one that
        // instantiateItem attached to the layout.
        if (params.isFirstSetPrimary) {
            RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) ((View) object).findViewById(R.id.refreshLoadmoreLayout);
            XtomRefreshLoadmoreLayout.OnStartListener listener = layout.getOnStartListener();
            listener.onStartRefresh(layout);
            params.isFirstSetPrimary = false;
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // This reuses the container child tagged with this position, so each page is built once
        // whatever order the pages are built in.
        View view = container.findViewWithTag(position);
        if (null != view)
            return view;
        Params params = paramsList.get(position);
        view = LayoutInflater.from(context).inflate(
                R.layout.pageritem_rllistview_progress, null);
        RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) view
                .findViewById(R.id.refreshLoadmoreLayout);
        ZHCSNetWorker netWorker = new ZHCSNetWorker(context);
        OnTaskExecuteListener listener = new OnTaskExecuteListener(context, view, params);
        netWorker.setOnTaskExecuteListener(listener);
        layout.setOnStartListener(new OnStartListener(params, netWorker, view));
        // findViewWithTag at the start of this method matches on this boxed position, which lets a
        // later call return this view.
        view.setTag(position);
        container.addView(view);
        return view;
    }

    /**
     * Receives the network callbacks for one page and owns that page's accumulated entries and
     * list adapter.
     */
    private class OnTaskExecuteListener extends ZHCSNetTaskExecuteListener {
        private AnnounceAdapter adapter;
        private XtomRefreshLoadmoreLayout layout;
        private ProgressBar progressBar;
        private Params params;
        private XtomListView listView;
        /**
         * AnnounceAdapter holds this same list, so clearing or appending to it and then calling
         * notifyDataSetChanged updates the rows.
         */
        private ArrayList<Blog> blogs = new ArrayList<Blog>();

        private OnTaskExecuteListener(Context context, View view, Params params) {
            super(context);
            this.layout = (XtomRefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            this.params = params;
            this.listView = (XtomListView) layout.findViewById(R.id.listview);
            listView.setDividerHeight(0);
        }

        @Override
        public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {

            ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
            // No preparation is done before these requests.
            switch (information) {
                case CST_BLOG_LIST:
                case MARKET_BLOG_LIST:
                    break;

            }
        }

        @Override
        public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {

            ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
            switch (information) {
                case CST_BLOG_LIST:
                case MARKET_BLOG_LIST:
                    // Runs after success and after failure, so the progress bar gives way to the
                    // list once the first request of the page completes either way.
                    progressBar.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    break;

            }
        }

        @Override
        public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask,
                                    HemaBaseResult baseResult) {
            ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
            switch (information) {
                case CST_BLOG_LIST:
                case MARKET_BLOG_LIST:
                    // The page parameter sent with the request tells the handler whether to
                    // replace the list or extend it: "0" means a refresh.
                    String page = netTask.getParams().get("page");
                    HemaPageArrayResult<Blog> pageArrayResult = (HemaPageArrayResult<Blog>) baseResult;
                    ArrayList<Blog> blogs = pageArrayResult.getObjects();
                    if ("0".equals(page)) {
                        layout.refreshSuccess();
                        this.blogs.clear();
                        this.blogs.addAll(blogs);
                        ZHCSApplication application = ZHCSApplication.getInstance();
                        int pageSize = application.getSysInitInfo().getSys_pagesize();
                        // If the system page size is 20, a first page of 12 entries turns
                        // load-more off and a full page of 20 turns it on.
                        if (blogs.size() < pageSize) {
                            layout.setLoadmoreable(false);
                        } else {
                            layout.setLoadmoreable(true);
                        }
                    } else {
                        layout.loadmoreSuccess();
                        // An empty later page turns load-more off and shows an end-of-list toast
                        // instead of adding entries.
                        if (blogs.size() > 0) {
                            this.blogs.addAll(blogs);

                        } else {
                            layout.setLoadmoreable(false);
                            XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                        }
                    }
                    // Both branches end here, so the adapter is created on the first success and
                    // refreshed after that.
                    freshData();
                    break;

            }
        }

        @Override
        public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask,
                                   HemaBaseResult baseResult) {
            ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
            switch (information) {
                case CST_BLOG_LIST:
                case MARKET_BLOG_LIST:
                    // A failed refresh only marks the layout as failed. A failed load-more also
                    // moves the counter back, so if page 2 fails the counter returns to 1 and the
                    // next load-more asks for page 2 again.
                    if (netTask.getParams().get("page").equals("0")) {
                        layout.refreshFailed();
                    } else {
                        layout.loadmoreFailed();
                        ((OnStartListener) layout.getOnStartListener()).current_page--;
                    }
                    break;

            }
        }

        @Override
        public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask, int failedType) {
            ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();

            switch (information) {
                case CST_BLOG_LIST:
                case MARKET_BLOG_LIST:
                    // Follows the same rule as onServerFailed for requests that never got a server
                    // reply.
                    if (netTask.getParams().get("page").equals("0")) {
                        layout.refreshFailed();
                    } else {
                        layout.loadmoreFailed();
                        ((OnStartListener) layout.getOnStartListener()).current_page--;
                    }
                    break;


            }

        }

        private void freshData() {
            // The adapter is created and attached to the list on the first successful result only;
            // after that, the existing adapter is notified.
            if (adapter == null) {
                adapter = new AnnounceAdapter(AnnouncePagerAdapter.this.context, listView, blogs);
                adapter.setEmptyString("暂无通知公告");
                listView.setAdapter(adapter);
            } else {
                adapter.setEmptyString("暂无通知公告");
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Tracks the page counter for one pager page. Refresh resets it to 0, load-more advances it by
     * one, and a failed load-more takes it back.
     */
    private class OnStartListener implements XtomRefreshLoadmoreLayout.OnStartListener {
        private Params params;
        private ZHCSNetWorker netWorker;
        private XtomRefreshLoadmoreLayout layout;
        private ProgressBar progressBar;
        private XtomListView listView;
        /**
         * Starts at 0 and is sent as a string page parameter on each request.
         */
        private Integer current_page = 0;

        public OnStartListener(Params params, ZHCSNetWorker netWorker, View view) {
            super();
            this.params = params;
            this.netWorker = netWorker;
            this.layout = (XtomRefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            this.listView = (XtomListView) layout.findViewById(R.id.listview);

        }

        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
            current_page = 0;
            cstBlogList(params.keytype, current_page.toString());
        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
            // Load-more asks for the page after the last one requested, so from 0 the first
            // load-more requests "1".
            current_page++;
            cstBlogList(params.keytype, current_page.toString());
        }

        private void cstBlogList(String keytype, String page) {
            User user = ZHCSApplication.getInstance().getUser();
            // When no user is logged in, the request goes out with an empty token.
            String token = user == null ? "" : user.getToken();
            netWorker.cstBlogList(token, keytype, page);
        }

    }

    /**
     * Describes one pager page: keytype chooses which entries are requested.
     */
    public static class Params extends XtomObject {
        String keyid;
        String keytype;
        /**
         * Starts true so that the page's first time as the primary item triggers its initial load.
         */
        boolean isFirstSetPrimary = true;

        public Params(String keytype, String keyid) {
            super();
            this.keytype = keytype;
            this.keyid = keyid;

        }
    }
}
