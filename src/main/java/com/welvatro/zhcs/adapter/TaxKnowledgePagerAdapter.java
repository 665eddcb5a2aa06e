/*
 * Supplies the pages of a ViewPager, one per Params entry: a paged, load-more news list when
 * keytype is "1", otherwise an expandable list of law types. Each page built in instantiateItem
 * gets its own network worker, shared by a start listener that sends requests and a task listener
 * that receives results and fills that page's list. A page's first load starts only when
 * setPrimaryItem first shows it, not when it is built. The two listeners share paging state: on a
 * failed load-more, the task listener reaches the start listener through the layout and steps its
 * page counter back.
 */
package com.welvatro.zhcs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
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
import com.welvatro.zhcs.activity.LawListActivity;
import com.welvatro.zhcs.activity.TaxKnowledgeActivity;
import com.welvatro.zhcs.model.Blog;
import com.welvatro.zhcs.model.LawType;
import com.welvatro.zhcs.model.User;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomLogger;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 税法知识ViewPager Adapter
 */
public class TaxKnowledgePagerAdapter extends PagerAdapter {
	private ArrayList<Params> paramsList;
	private Context context;
	
	public TaxKnowledgePagerAdapter(Context mContext, ArrayList<Params> paramsList) {
		context = mContext;
		this.paramsList = paramsList;
	}

	@Override
	public int getCount() {
		// A null list is treated as zero pages rather than failing.
		return paramsList == null ? 0 : paramsList.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Params params = paramsList.get(position);
		// The flag is cleared after the first refresh, so a page fetches data automatically only
		// the first time it becomes the visible page; later loads come from pull-to-refresh or
		// load-more.
		if (params.isFirstSetPrimary) {
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) ((View) object).findViewById(R.id.refreshLoadmoreLayout);
			layout.getOnStartListener().onStartRefresh(layout);
			params.isFirstSetPrimary = false;
		}
		super.setPrimaryItem(container, position, object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view already tagged with this position is returned as is, so each page is inflated and
		// wired only once.
		View view = container.findViewWithTag(position);
		if (view == null) {
			Params params = paramsList.get(position);
			LayoutInflater inflater = LayoutInflater.from(context);
			// Any keytype other than "1" gets the expandable-list layout, so the listeners must
			// make the same "1" test to match the views they look up.
			if (params.keytype.equals("1")) {
				view = inflater.inflate(R.layout.pageritem_rllistview_progress, null);
			} else {
				view = inflater.inflate(R.layout.pageritem_expandablelistview_progress, null);
			}
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
			// Each page has its own worker, so results arriving on one listener belong only to the
			// page that sent the request.
			ZHCSNetWorker netWorker = new ZHCSNetWorker(context);
			netWorker.setOnTaskExecuteListener(new OnTaskExecuteListener(context, view, params));
			layout.setOnStartListener(new OnStartListener(params, netWorker, view));
			// The position tag is what the findViewWithTag lookup above matches against.
			view.setTag(position);
			container.addView(view);
		}
		return view;
	}
	
	private class OnStartListener implements XtomRefreshLoadmoreLayout.OnStartListener {
		private ZHCSNetWorker netWorker;
		/**
		 * Holds the last page number requested; pages count from 0, and page "0" marks a refresh
		 * in the result handlers.
		 */
		private Integer current_page = 0;
		private Params params;
		private XtomRefreshLoadmoreLayout layout;
		private ProgressBar progressBar;

		public OnStartListener(Params params, ZHCSNetWorker netWorker, View v) {
			super();
			this.params = params;
			this.netWorker = netWorker;
			layout = (XtomRefreshLoadmoreLayout) v.findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
		}

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// A refresh resets paging to page 0 for the news list; the law-type list has no paging
			// and is always fetched whole.
			if (params.keytype.equals("1")) {
				current_page = 0;
				guideBlogList(current_page.toString());
			} else {
				lawTypeList();
			}
		}
		
		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// Load-more is only acted on for the news list; on the law-type page it sends nothing,
			// which matches its load-more being turned off after each successful fetch.
			if (params.keytype.equals("1")) {
				current_page ++;
				guideBlogList(current_page.toString());
			}
		}
		
		/**
		 * 获取资讯列表
		 * @param page
		 */
		private void guideBlogList(String page) {
			User user = ZHCSApplication.getInstance().getUser();
			// With no logged-in user an empty token is sent instead of failing.
			String token = user == null ? "" : user.getToken();
			netWorker.guideBlogList(token, page);
		}
		
		/**
		 * 获取法律类型列表
		 */
		private void lawTypeList() {
			User user = ZHCSApplication.getInstance().getUser();
			String token = user == null ? "" : user.getToken();
			netWorker.lawTypeList(token);
		}
	}

	private class OnTaskExecuteListener extends ZHCSNetTaskExecuteListener {
		private XtomListView listView;
		private ExpandableListView expandableListView;
		private XtomRefreshLoadmoreLayout layout;
		private ProgressBar progressBar;
		private ArrayList<Blog> blogs = new ArrayList<Blog>();
		private ArrayList<LawType> lawTypes = new ArrayList<LawType>();
		private Params params;
		private TaxKnowledgeAdapter adapter;
		private LawTypeAdapter typeAdapter;

		private OnTaskExecuteListener(final Context context, View v, Params params) {
			super(context);
			layout = (XtomRefreshLoadmoreLayout) v.findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			this.params = params;
			// Both layouts use the same listview id, so the id is cast to the list type that
			// matches keytype.
			if (params.keytype.equals("1")) {
				listView = (XtomListView) layout.findViewById(R.id.listview);
				listView.setDividerHeight(0);
			} else {
				expandableListView = (ExpandableListView) layout.findViewById(R.id.listview);
				expandableListView.setDividerHeight(0);
				expandableListView.setGroupIndicator(null);
				expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
						// Positions index the current lawTypes and each group's getSonItem list;
						// the chosen child item is passed to LawListActivity under the "item"
						// extra.
						XtomLogger.d("TaxKnowledgePagerAdapter", "name" + lawTypes.get(groupPosition).getSonItem().get(childPosition).getName());
						Intent it = new Intent(mContext, LawListActivity.class);
						it.putExtra("item", lawTypes.get(groupPosition).getSonItem().get(childPosition));
						context.startActivity(it);
						return true;
					}
				});
			}
		}
		
		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
					.getHttpInformation();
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
			case GUIDE_BLOG_LIST:
			case LAW_TYPE_LIST:
				// Runs for both request types whatever the outcome, so the spinner is swapped for
				// the list after the first reply, even a failed one.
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
			case GUIDE_BLOG_LIST:
				String page = netTask.getParams().get("page");
				HemaPageArrayResult<Blog> result = (HemaPageArrayResult<Blog>) baseResult;
				ArrayList<Blog> blogs = result.getObjects();
				// Page "0" replaces the list; any other page appends. For example, with a system
				// page size of 10, a first page of 7 blogs turns load-more off, while 10 blogs
				// leave it on.
				if ("0".equals(page)) {
					layout.refreshSuccess();
					this.blogs.clear();
					this.blogs.addAll(blogs);
					ZHCSApplication application = ZHCSApplication.getInstance();
					int sysPagesize = application.getSysInitInfo().getSys_pagesize();
					if (blogs.size() < sysPagesize) {
						layout.setLoadmoreable(false);
					} else {
						layout.setLoadmoreable(true);
					}
				} else {
					layout.loadmoreSuccess();
					// An empty later page means the end was reached: load-more is turned off and a
					// toast tells the user.
					if (blogs.size() > 0) {
						this.blogs.addAll(blogs);
					} else {
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mContext, "已经到最后啦");
					}
				}
				freshData();
				break;
			case LAW_TYPE_LIST:
				HemaPageArrayResult<LawType> lResult = (HemaPageArrayResult<LawType>) baseResult;
				lawTypes.clear();
				lawTypes.addAll(lResult.getObjects());
				layout.refreshSuccess();
				// The law-type list comes in one response, so load-more is kept off for this page.
				layout.setLoadmoreable(false);
				freshLawTypeData();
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
			case GUIDE_BLOG_LIST:
				String page = netTask.getParams().get("page");
				// On a failed load-more the counter is stepped back so the next load-more asks for
				// the same page again; if page 2 fails, current_page returns to 1 and the next
				// load-more requests 2. This cast works only because the layout's start listener
				// is the OnStartListener set in instantiateItem.
				if (page.equals("0")) {
					layout.refreshFailed();
				} else {
					layout.loadmoreFailed();
					((OnStartListener) layout.getOnStartListener()).current_page--;
				}
				break;
			case LAW_TYPE_LIST:
				// The dialog call requires that the adapter's context is a TaxKnowledgeActivity.
				layout.refreshFailed();
				((TaxKnowledgeActivity) TaxKnowledgePagerAdapter.this.context).showTextDialog(baseResult.getMsg());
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
			case GUIDE_BLOG_LIST:
				String page = netTask.getParams().get("page");
				// Same recovery as a server failure: a refresh is marked failed, and a failed
				// load-more steps the page counter back so the same page is asked for again.
				if (page.equals("0")) {
					layout.refreshFailed();
				} else {
					layout.loadmoreFailed();
					((OnStartListener) layout.getOnStartListener()).current_page--;
				}
				break;
			case LAW_TYPE_LIST:
				layout.refreshFailed();
				((TaxKnowledgeActivity) TaxKnowledgePagerAdapter.this.context).showTextDialog("获取失败");
				break;
			default:
				break;
			}
		}
		
		/**
		 * 填充资讯列表数据
		 */
		private void freshData() {
			// The adapter is built once on the blogs list; because later results change that same
			// list in place, notifying is enough to redraw.
			if (adapter == null) {
				adapter = new TaxKnowledgeAdapter(TaxKnowledgePagerAdapter.this.context, listView, blogs);
				adapter.setEmptyString("暂无信息");
				listView.setAdapter(adapter);
			} else {
				adapter.setEmptyString("暂无信息");
				adapter.notifyDataSetChanged();
			}
		}
		
		/**
		 * 填充法律数据
		 */
		private void freshLawTypeData() {
			// As with freshData, the adapter keeps the same lawTypes list that onServerSuccess
			// clears and refills, so later fetches only need a notify.
			if (typeAdapter == null) {
				typeAdapter = new LawTypeAdapter(TaxKnowledgePagerAdapter.this.context, lawTypes);
				expandableListView.setAdapter(typeAdapter);
			} else {
				typeAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public static class Params extends XtomObject {
		/**
		 * Chooses both the layout a page inflates and which request its listeners send.
		 */
		String keytype;	// keytype 1=资讯 非1=法律
		/**
		 * Set per page, so each page triggers its own first load once, when setPrimaryItem first
		 * shows it.
		 */
		boolean isFirstSetPrimary = true;
		String keyid;
		
		public Params(String keytype, String keyid) {
			this.keytype = keytype;
			this.keyid = keyid;
		}
	}
	

}
