/*
 * A ViewPager adapter in which each page is a pull-to-refresh list of blogs, loaded page by page
 * from the market blog list request for one Params entry. instantiateItem builds a page and wires
 * two listeners to it: one that sends requests with a page counter, and one that fills the list
 * from the responses. setPrimaryItem starts the first refresh when a page is first shown. A
 * response for page "0" replaces the list and later pages are appended to it. A failed load-more
 * steps the counter back, so the same page is asked for again.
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

public class MarketPagerAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<Params> paramsList;
	public MarketPagerAdapter(Context mContext,
			ArrayList<Params> paramsList) {
		context = mContext;
		this.paramsList = paramsList;
	}

	@Override
	public int getCount() {
		// A null list gives a pager with no pages.
		return paramsList == null ? 0 : paramsList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Params params = paramsList.get(position);
		// The flag lives in Params rather than in the view, so coming back to a page later does
		// not fetch it again.
		if (params.isFirstSetPrimary) {
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) ((View) object)
					.findViewById(R.id.refreshLoadmoreLayout);
			// Calls the page's own OnStartListener directly, which sends a request for page "0".
			layout.getOnStartListener().onStartRefresh(layout);
			params.isFirstSetPrimary = false;
		}
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Reuses the child tagged with this position, whatever order the pages were added in; a
		// reused view keeps the listeners it got when first built.
		View view = container.findViewWithTag(position);
		if (view == null) {
			Params params = paramsList.get(position);
			view = LayoutInflater.from(context).inflate(
					R.layout.pageritem_rllistview_progress, null);
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) view
					.findViewById(R.id.refreshLoadmoreLayout);

			// Each page gets its own worker and task listener, so responses only update that
			// page's list and views.
			ZHCSNetWorker netWorker = new ZHCSNetWorker(context);
			netWorker.setOnTaskExecuteListener(new OnTaskExecuteListener(
					context, view, params));
			layout.setOnStartListener(new OnStartListener(params, netWorker,
					view));
			// The Integer tag is what findViewWithTag matches when the page is asked for again.
			view.setTag(position);
			container.addView(view);
		}

		return view;
	}

	private class OnStartListener implements
			XtomRefreshLoadmoreLayout.OnStartListener {
		private ZHCSNetWorker netWorker;
		private Params params;
		/**
		 * This is a zero-based page counter: refresh resets it, load-more raises it and the
		 * failure handlers lower it. For example, after pages 0 and 1 it holds 1, so load-more
		 * sends "2"; if that fails it drops back to 1 and the next load-more sends "2" again.
		 */
		private Integer current_page = 0;
		private XtomRefreshLoadmoreLayout layout;
		private ProgressBar progressBar;
		private XtomListView listView;

		public OnStartListener(Params params, ZHCSNetWorker netWorker, View v) {
			this.params = params;
			this.netWorker = netWorker;
			layout = (XtomRefreshLoadmoreLayout) v
					.findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			listView = (XtomListView) layout.findViewById(R.id.listview);
		}

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			current_page = 0;
			marketBlogList(params.keytype, current_page.toString());
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			current_page = current_page + 1;
			marketBlogList(params.keytype, current_page.toString());
		}

		private void marketBlogList(String keytype, String page) {
			ZHCSApplication application = ZHCSApplication.getInstance();
			User user = application.getUser();
			// With no logged-in user the request goes out with an empty token.
			String token = user == null ? "" : user.getToken();
			netWorker.marketBlogList(token, keytype, page);
		}
	}

	private class OnTaskExecuteListener extends
			ZHCSNetTaskExecuteListener {
		private XtomRefreshLoadmoreLayout layout;
		private ProgressBar progressBar;
		private Params params;
		private XtomListView listView;
		private MarketAdapter adapter;
		/**
		 * The same list object is handed to MarketAdapter, so changes here show up after
		 * notifyDataSetChanged.
		 */
		private ArrayList<Blog> blogs = new ArrayList<Blog>();

		private OnTaskExecuteListener(Context context, View v, Params params) {
			super(context);
			layout = (XtomRefreshLoadmoreLayout) v
					.findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			this.params = params;
			listView = (XtomListView) layout.findViewById(R.id.listview);
			listView.setDividerHeight(0);
		}

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
					.getHttpInformation();
			// No request type needs work before it runs.
			switch (information) {
			
			default:
				break;
			}
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case CST_BLOG_LIST:
			case MARKET_BLOG_LIST:
				// This runs after every list response, whether it succeeded or failed, so the
				// spinner never stays up.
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

			case CST_BLOG_LIST:
			case MARKET_BLOG_LIST:
				String page = netTask.getParams().get("page");
				HemaPageArrayResult<Blog> result = (HemaPageArrayResult<Blog>) baseResult;
				ArrayList<Blog> blogs = result.getObjects();
				// The page sent with the request tells a refresh ("0") apart from a load-more.
				if ("0".equals(page)) {
					layout.refreshSuccess();
					this.blogs.clear();
					this.blogs.addAll(blogs);
					ZHCSApplication application = ZHCSApplication
							.getInstance();
					int sysPagesize = application.getSysInitInfo()
							.getSys_pagesize();
					// A short first page means there is nothing more to load. For example, with a
					// page size of 20 and 12 blogs returned, load-more is switched off.
					if (blogs.size() < sysPagesize) {
						layout.setLoadmoreable(false);
					} else {
						layout.setLoadmoreable(true);
					}

				} else {
					layout.loadmoreSuccess();
					// Only an empty later page switches load-more off; a short but non-empty later
					// page leaves it on.
					if (blogs.size() > 0) {
						this.blogs.addAll(blogs);
					} else {
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mContext, "已经到最后啦");
					}
				}
				freshData();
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

			case CST_BLOG_LIST:
			case MARKET_BLOG_LIST:
				String page = netTask.getParams().get("page");
				// A refresh failure leaves the counter alone, since refresh always resets it to 0.
				if(page.equals("0")){
					layout.refreshFailed();
				}else{
					// The layout's start listener is the OnStartListener set in instantiateItem,
					// so the cast reaches the same counter that sent this request.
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

			case CST_BLOG_LIST:
			case MARKET_BLOG_LIST:
				String page = netTask.getParams().get("page");
				// Transport failures are handled the same way as a failure reported by the server.
				if(page.equals("0")){
					layout.refreshFailed();
				}else{
					layout.loadmoreFailed();
					((OnStartListener) layout.getOnStartListener()).current_page--;
				}
				break;
			default:
				break;
			}
		}
		private void freshData() {
			// The adapter is built and bound once, on the first data; later calls only notify it,
			// because it shares the blogs list.
			if (adapter == null) {
				adapter = new MarketAdapter(MarketPagerAdapter.this.context,
						listView, blogs);
				adapter.setEmptyString("暂无信息");
				listView.setAdapter(adapter);
			} else {
				adapter.setEmptyString("暂无信息");
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Holds what one pager page needs: the keytype sent with every request and whether the first
	 * refresh has already run.
	 */
	public static class Params extends XtomObject{
		String keytype;
		String keyid;
		boolean isFirstSetPrimary = true;

		public Params(String keytype, String keyid) {
			super();
			this.keytype = keytype;
			this.keyid = keyid;
		}

	}
}
