/*
 * Lists the articles of one law category, passed in as the "item" extra, page by page with
 * pull-to-refresh and load-more. onCreate requests page 0, and the refresh and load-more listeners
 * reset or advance currentPage before calling getList. The network callbacks read the page back
 * from the task's "page" parameter to decide whether to replace or extend the shared blogs list.
 * freshData builds the adapter once over that same list, so every later change only needs
 * notifyDataSetChanged.
 */
package com.welvatro.zhcs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSApplication;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.adapter.LawAdapter;
import com.welvatro.zhcs.model.Blog;
import com.welvatro.zhcs.model.Item;
import com.welvatro.zhcs.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 法律法规列表（一个法规类型下的文章）
 */
public class LawListActivity extends ZHCSActivity {
	private ProgressBar progressBar;
	private ImageButton titleLeft;
	private TextView titleText;
	private Button titleRight;
	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private LawAdapter adapter;
	/**
	 * Handed to LawAdapter by reference, so it is cleared and refilled in place rather than
	 * replaced, which keeps the adapter looking at the same list.
	 */
	private ArrayList<Blog> blogs = new ArrayList<Blog>();
	private User user;
	private Item item;
	/**
	 * Page number of the latest request, starting at 0; it is sent as a string and stepped back by
	 * one when a later page fails.
	 */
	private Integer currentPage = 0;

	@Override
	protected void getExras() {
		item = (Item) mIntent.getSerializableExtra("item");
	}

	@Override
	protected void setListener() {
		titleText.setText(item.getName());
		titleLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LawListActivity.this.finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currentPage = 0;
				getList(currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				currentPage++;
				getList(currentPage.toString());
			}
		});
		// Load-more stays off until a first page proves to be full.
		layout.setLoadmoreable(false);
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
		listView.setDividerHeight(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_lawlist);
		user = ZHCSApplication.getInstance().getUser();
		super.onCreate(savedInstanceState);
		// The first page is requested only after super.onCreate has set up the views and item,
		// because getList needs item's id.
		getList(currentPage.toString());
	}

	private void getList(String page) {
		// With no logged-in user the request still goes out, with an empty token.
		String token = user == null ? "" : user.getToken();
		getNetWorker().lawBlogList(token, item.getId(), page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case LAW_BLOG_LIST:
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case LAW_BLOG_LIST:
			// This runs after success and failure alike, so the spinner gives way to the list
			// whatever the result.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case LAW_BLOG_LIST:
			// The page comes from the finished request, not from currentPage, so each response is
			// matched to the request that produced it.
			String page = netTask.getParams().get("page");
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<Blog> bResult = (HemaPageArrayResult<Blog>) baseResult;
			// This local list shadows the field; this.blogs is the list the adapter shows.
			ArrayList<Blog> blogs = bResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				this.blogs.clear();
				this.blogs.addAll(blogs);
				ZHCSApplication application = ZHCSApplication.getInstance();
				int PAGE_SIZE = application.getSysInitInfo().getSys_pagesize();
				// Example: with a page size of 20, a first page of 15 articles turns load-more
				// off, while a first page of exactly 20 turns it on.
				if (blogs.size() < PAGE_SIZE) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// A later page is appended whatever its size; only an empty page ends load-more
				// and tells the user the end has been reached.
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

	/**
	 * Creates LawAdapter on the first call and only notifies it after that; the empty text is set
	 * every time so an empty list shows 暂无信息.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new LawAdapter(this, listView, blogs);
			adapter.setEmptyString("暂无信息");
			listView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("暂无信息");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case LAW_BLOG_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				// Refreshing the adapter here lets a failed first load still show the empty text.
				freshData();
			} else {
				layout.loadmoreFailed();
				// Undoes the increment from onStartLoadmore: if page 2 fails, currentPage drops
				// back to 1 and the next load-more asks for page 2 again.
				currentPage--;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case LAW_BLOG_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				// Same handling as a failure the server reported, here for requests that got no
				// usable reply.
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				currentPage--;
			}
			break;
		default:
			break;
		}
	}

}
