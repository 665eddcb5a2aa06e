/*
 * Builds the pages of a ViewPager, one per Params entry, and picks each page's layout by its
 * keytype. Type "1" is a pull-to-refresh list of links loaded from the server. Type "2" is a
 * calendar of service days, fetched as soon as the page is created. Type "3" is a fixed page whose
 * button opens the service address screen. Each list or calendar page gets its own ZHCSNetWorker,
 * and that worker's OnTaskExecuteListener routes each result by request type into the page's
 * views. The calendar runs its own inner ViewPager of three reused CalendarCard views, held in
 * adapter fields that point at the calendar page created last.
 */
package com.welvatro.zhcs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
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
import com.welvatro.zhcs.activity.HelpTaxActivity;
import com.welvatro.zhcs.activity.ServiceAddressActivity;
import com.welvatro.zhcs.activity.WebviewActivity;
import com.welvatro.zhcs.model.CustomDate;
import com.welvatro.zhcs.model.Link;
import com.welvatro.zhcs.model.ServiceDay;
import com.welvatro.zhcs.model.User;
import com.welvatro.zhcs.result.HemaArrayResultExp;
import com.welvatro.zhcs.view.CalendarCard;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * Acts as the OnCellClickListener of every CalendarCard, so month changes and work-time text from
 * the cards come back through changeDate and changeText.
 */
public class HelpPagerAdapter extends PagerAdapter implements CalendarCard.OnCellClickListener {

	private Context context;
	private ArrayList<Params> paramsList;

	private CalendarCard[] views;
	private CalendarViewAdapter<CalendarCard> calendarAdapter;
	private CalendarCard[] mShowViews;
	private ViewPager mViewPager;
	private TextView current_date;

	/**
	 * Starts at 498, the same position setViewPager jumps to. The first swipe is then compared
	 * against the page actually shown and read as left or right correctly.
	 */
	private int mCurrentIndex = 498;
	private SildeDirection mDirection = SildeDirection.NO_SILDE;
	private TextView content;
	private ArrayList<ServiceDay> serviceDays = new ArrayList<ServiceDay>();

	public HelpPagerAdapter(Context context, ArrayList<Params> paramsList) {
		this.context = context;
		this.paramsList = paramsList;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages rather than throwing.
		return paramsList == null ? 0 : paramsList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Params param = paramsList.get(position);
		// setPrimaryItem can run many times for the same page, so this flag limits the automatic
		// first load to once per Params. The first time a type "1" page becomes primary it
		// refreshes and the flag is cleared, and later calls skip the block.
		if (param.isFirstSetPrimary) {
			View view = (View) object;
			RefreshLoadmoreLayout layout;
			if (param.keytype.equals("1")) {
				layout = (RefreshLoadmoreLayout) view
						.findViewById(R.id.refreshLoadmoreLayout);
				// Calls the listener set in instantiateItem directly, so the first load takes the
				// same path as a user's pull to refresh.
				layout.getOnStartListener().onStartRefresh(layout);
			}
			param.isFirstSetPrimary = false;
		}
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The child tagged with this position is reused when present. Only when it is null is a page
		// inflated and added, which keeps a page from being added to the container twice.
		View view = container.findViewWithTag(position);
		if (view == null) {
			RefreshLoadmoreLayout layout;
			ZHCSNetWorker worker;
			Params param = paramsList.get(position);
			LayoutInflater inflater = LayoutInflater.from(context);
			if (param.keytype.equals("1")) {
				view = inflater.inflate(
						R.layout.pageritem_rllistview_progress, null);
				layout = (RefreshLoadmoreLayout) view
						.findViewById(R.id.refreshLoadmoreLayout);
				// Each page has its own worker, so a response reaches only the listener bound to
				// that page's views.
				worker = new ZHCSNetWorker(context);
				worker.setOnTaskExecuteListener(new OnTaskExecuteListener(
						context, view, param));
				layout.setOnStartListener(new OnStartListener(param, worker,
						view));
			} else if (param.keytype.equals("2")) {
				view = inflater.inflate(R.layout.listitem_taxhelp_canlendar,
						null);
				initCalendar(view);
				worker = new ZHCSNetWorker(context);
				worker.setOnTaskExecuteListener(new OnTaskExecuteListener(
						context, view, param));
				User user = ZHCSApplication.getInstance().getUser();
				// The service-day request is sent when the page is created, not when it becomes
				// primary; onPreExecute shows the progress dialog for it.
				worker.serviceDayList(user.getToken());
			} else if (param.keytype.equals("3")) {
				view = inflater.inflate(R.layout.listitem_taxhelp_map, null);
				View bsdt = view.findViewById(R.id.bsdt);
				bsdt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ServiceAddressActivity.class);
						context.startActivity(intent);
						}
				});
			}

			// This tag is what findViewWithTag matches when the same position is asked for again.
			view.setTag(position);
			container.addView(view);
		}

		return view;
	}

	private void initCalendar(View view) {
		current_date = (TextView) view.findViewById(R.id.current_date);

		mViewPager = (ViewPager) view.findViewById(R.id.vp_calendar);
		content = (TextView) view.findViewById(R.id.content);
		// Only three cards exist; the inner pager reuses them by taking position modulo 3.
		views = new CalendarCard[3];
		for (int i = 0; i < 3; i++) {
			views[i] = new CalendarCard(context, this);
		}

		calendarAdapter = new CalendarViewAdapter<CalendarCard>(views, null);

		setViewPager();
	}

	private void setViewPager() {
		mViewPager.setAdapter(calendarAdapter);
		// 498 % 3 is 0, so views[0] is the first card shown.
		mViewPager.setCurrentItem(498);
		// Called by hand because the page-change listener is set only after setCurrentItem, so no
		// onPageSelected arrives for the starting page.
		updateCalendarView(498);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Direction must be set before updateCalendarView, which reads mDirection and then
				// resets it.
				measureDirection(position);

				updateCalendarView(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 计算方向
	 * 
	 * @param position
	 */
	private void measureDirection(int position) {

		// With mCurrentIndex 498, selecting 499 gives RIGHT and 497 gives LEFT. An equal position
		// leaves the direction unchanged, which is NO_SILDE after each update.
		if (position > mCurrentIndex) {
			mDirection = SildeDirection.RIGHT;

		} else if (position < mCurrentIndex) {
			mDirection = SildeDirection.LEFT;
		}
		mCurrentIndex = position;
	}

	/**
	 * 按滑动方向刷新当前位置的日历卡片
	 * 
	 * @param position
	 */
	private void updateCalendarView(int position) {
		mShowViews = calendarAdapter.getAllItems();
		if (mDirection == SildeDirection.RIGHT) {
			// For position 499 this calls views[1].rightSlide() (499 % 3 is 1), and views[2] and
			// views[0] become its neighbours.
			mShowViews[position % mShowViews.length].rightSlide();
		} else if (mDirection == SildeDirection.LEFT) {
			mShowViews[position % mShowViews.length].leftSlide();
		}
		// The cards beside it show the month before and after, so the one slid in shows its own month.
		CalendarCard shown = mShowViews[position % mShowViews.length];
		mShowViews[(position + 1) % mShowViews.length].showBeside(shown, 1);
		mShowViews[(position + mShowViews.length - 1) % mShowViews.length].showBeside(shown, -1);
		// Reset so that an update with no new swipe does not slide the card again.
		mDirection = SildeDirection.NO_SILDE;
	}

	enum SildeDirection {
		RIGHT, LEFT, NO_SILDE;
	}

	/**
	 * Handles pull and load-more gestures on a type "1" page; only refresh sends a request.
	 */
	private class OnStartListener implements XtomRefreshLoadmoreLayout.OnStartListener {

		private Params params;
		private ZHCSNetWorker netWorker;
		private XtomRefreshLoadmoreLayout layout;
		private ProgressBar progressBar;
		private XtomListView listView;

		public OnStartListener(Params params, ZHCSNetWorker worker, View v) {
			this.params = params;
			netWorker = worker;
			layout = (XtomRefreshLoadmoreLayout) v
					.findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			listView = (XtomListView) layout.findViewById(R.id.listview);
		}

		/**
		 * Set back to 0 on each refresh and raised by one per load-more; onStartLoadmore itself
		 * sends nothing.
		 */
		private Integer current_page = 0;

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			current_page = 0;
			if (params.keytype.equals("1")) {
				guideHelpWebSites();
			}
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			current_page++;
		}

		@SuppressWarnings("unused")
		private void guideBlogList(String page) {
			User user = ZHCSApplication.getInstance().getUser();
			// An empty token is sent when no user is logged in.
			String token = user == null ? "" : user.getToken();
			netWorker.guideBlogList(token, page);
		}

		private void guideHelpWebSites() {
			netWorker.getWebSites();
		}

	}

	private class OnTaskExecuteListener extends ZHCSNetTaskExecuteListener {
		private WebSitesAdapter adapter;
		private ArrayList<Link> links = new ArrayList<Link>();
		private XtomRefreshLoadmoreLayout layout;
		private ProgressBar progressBar;
		private Params params;
		private XtomListView listView;

		private OnTaskExecuteListener(Context context, View v, Params params) {
			super(context);
			layout = (XtomRefreshLoadmoreLayout) v
					.findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			this.params = params;
			// Only type "1" pages have a list view, so listView stays null on the other page
			// types.
			if (this.params.keytype.equals("1")) {
				listView = (XtomListView) layout.findViewById(R.id.listview);
				listView.setDividerHeight(0);

			}
		}

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case SERVICE_DAY_LIST:
				((HelpTaxActivity) HelpPagerAdapter.this.context).showProgressDialog("正在获取征税日期");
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
			case SERVICE_DAY_LIST:
				((HelpTaxActivity) HelpPagerAdapter.this.context).cancelProgressDialog();
				break;
			case LINK_GET_LIST:
				// Runs after both success and failure of the link request, swapping the spinner
				// for the list.
				progressBar.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}

		public void onServerSuccess(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult) {
			ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case SERVICE_DAY_LIST:

				HemaPageArrayResult<ServiceDay> sResult = (HemaPageArrayResult<ServiceDay>) baseResult;
				// The whole list is replaced, then each of the three cards is handed the new days
				// to draw.
				serviceDays = sResult.getObjects();
				calendarAdapter.notifyDataSetChanged();
				for (CalendarCard view : views) {
					view.setData(serviceDays);
				}
				break;

			case LINK_GET_LIST:
				// Both refresh and load-more are ended, since either gesture may be pending.
				// Load-more is then turned off because one response carries the whole list.
				layout.refreshSuccess();
				layout.loadmoreSuccess();
				layout.setLoadmoreable(false);
				HemaArrayResultExp<Link> result = (HemaArrayResultExp<Link>) baseResult;
				// The list is cleared and refilled in place, and WebSitesAdapter holds this same
				// ArrayList, so notifyDataSetChanged is enough to show the new rows.
				links.clear();
				links.addAll(result.getObjects());
				freshData();
				break;
			}
		}

		private void freshData() {
			// The list adapter is created on the first successful response and reused after that.
			if (adapter == null) {
				adapter = new WebSitesAdapter(HelpPagerAdapter.this.context, links);
				adapter.setEmptyString("暂无信息");
				listView.setAdapter(adapter);
			} else {
				adapter.setEmptyString("暂无信息");
				adapter.notifyDataSetChanged();
			}
		}

		public void onServerFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult) {
			ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case SERVICE_DAY_LIST:
				((HelpTaxActivity) HelpPagerAdapter.this.context).showTextDialog(baseResult.getMsg());
				break;
			case LINK_GET_LIST:
				// Both pending states are ended here as well, and the server's message is shown to
				// the user.
				layout.refreshFailed();
				layout.loadmoreFailed();
				((HelpTaxActivity) HelpPagerAdapter.this.context).showTextDialog(baseResult.getMsg());
				break;
			}
		}

		public void onExecuteFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType) {
			ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case SERVICE_DAY_LIST:
				((HelpTaxActivity) HelpPagerAdapter.this.context).showTextDialog("获取失败");
				break;
			case LINK_GET_LIST:
				// A failed execution ends the gestures but shows no dialog for the link list.
				layout.refreshFailed();
				layout.loadmoreFailed();
				break;

			}
		}

	}

	/**
	 * keytype picks the page layout; isFirstSetPrimary is cleared after the first automatic load.
	 */
	public static class Params extends XtomObject {

		String keytype;
		String keyid;
		boolean isFirstSetPrimary = true;

		public Params(String keytype, String keyid) {
			this.keytype = keytype;
			this.keyid = keyid;
		}
	}

	/**
	 * Lists link titles; tapping a row opens its URL in WebviewActivity.
	 */
	private class WebSitesAdapter extends HemaAdapter implements View.OnClickListener {
		private ArrayList<Link> links = null;

		public WebSitesAdapter(Context context, ArrayList<Link> links) {
			super(context);
			this.links = links;
		}

		@Override
		public boolean isEmpty() {
			return links == null || links.size() == 0;
		}

		@Override
		public int getCount() {
			// An empty list still reports one row, so getView can return the empty-state view
			// carrying the "暂无信息" text.
			return isEmpty() ? 1 : links.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (isEmpty()) {
				view = getEmptyView(parent);
			} else {
				ViewHolder holder;
				if (convertView != null) {
					view = convertView;
					// The holder is stored under the TAG_VIEWHOLDER key, leaving allitem's plain
					// tag free to carry the Link.
					holder = (ViewHolder) view
							.getTag(R.id.TAG_VIEWHOLDER);
				} else {
					view = LayoutInflater.from(mContext).inflate(
							R.layout.listitem_taxknowledge, null);
					holder = new ViewHolder();
					findView(holder, view);
					view.setTag(R.id.TAG_VIEWHOLDER, holder);
				}
				setData(position, holder, links.get(position));
			}
			return view;
		}

		private void setData(int position, ViewHolder holder, Link link) {
			holder.name.setText(link.getTitle());
			holder.allitem.setOnClickListener(this);
			// onClick reads this tag back to find which link was tapped.
			holder.allitem.setTag(link);
		}

		private void findView(ViewHolder holder, View view) {
			holder.allitem = view.findViewById(R.id.allitem);
			holder.name = (TextView) view.findViewById(R.id.name);
		}

		private class ViewHolder {
			TextView name;
			View allitem;
		}

		@Override
		public void onClick(View v) {
			Link link = (Link) v.getTag();
			switch (v.getId()) {
			case R.id.allitem:
				Intent intent = new Intent(mContext, WebviewActivity.class);
				// These three extras are what the web view screen receives: the link URL, a fixed
				// keytype, and the title.
				intent.putExtra("url", link.getLinkurl());
				intent.putExtra("keytype", "10086");
				intent.putExtra("title", link.getTitle());
				mContext.startActivity(intent);
				break;
			}
		}
	}

	@Override
	public void clickDate(CustomDate date) {

	}

	@Override
	public void changeDate(CustomDate date) {
		// Year and month are joined with no padding, so month 3 shows as "3月".
		current_date.setText(date.getYear() + "年" + date.getMonth() + "月");
	}

	@Override
	public void changeText(String worktime) {
		// Shows the work-time text the card reports for the chosen date.
		content.setText(worktime);
	}

}
