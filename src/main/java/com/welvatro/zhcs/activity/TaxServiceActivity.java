/*
 * Shows a screen with a title bar, several shortcut views and a pull-to-refresh list of notices
 * fetched page by page from the server. Opening the screen requests page 0. Pull-to-refresh resets
 * the page counter to 0, and load-more advances it by one. The network callbacks read the "page"
 * parameter back from each finished task. A page of "0" replaces the shared notices list, and any
 * other page appends to it. A failed load-more steps the counter back so the same page is
 * requested again next time.
 */
package com.welvatro.zhcs.activity;

import android.content.Intent;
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
import com.welvatro.zhcs.adapter.NoticeAdapter;
import com.welvatro.zhcs.model.Notice;
import com.welvatro.zhcs.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class TaxServiceActivity extends ZHCSActivity {
	private User user;
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;

	private View bszn;
	private View zdwf;
	private View xydj;
	private View zlxz;

	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private ProgressBar progressBar;
	/**
	 * Backing list shared with the adapter by reference; callbacks change it in place and then
	 * notify the adapter rather than replacing it.
	 */
	private ArrayList<Notice> notices = new ArrayList<Notice>();
	private NoticeAdapter adapter;
	/**
	 * Index of the last page requested; stays in step with the "page" parameter sent by getList.
	 */
	private Integer currentPage = 0;
	private View message_search;
	private View question_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_taxservice);
		// The user must be read before getList below, which needs its token for the request.
		user = ZHCSApplication.getInstance().getUser();
		super.onCreate(savedInstanceState);
		getList(currentPage.toString());
	}

	/**
	 * Sends the notice list request for one page; the result arrives asynchronously in the
	 * callback methods below.
	 */
	private void getList(String page) {
		getNetWorker().noticeList(user.getToken(), "1", page);

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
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
		// Runs once a list request has come back, swapping the loading spinner for the list.
		case NOTICE_LIST:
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

		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case NOTICE_LIST:
			// The page is taken from the task's own parameters rather than currentPage, so each
			// response is matched to the request that produced it.
			String page = netTask.getParams().get("page");
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<Notice> bResult = (HemaPageArrayResult<Notice>) baseResult;
			// This local shadows the field; this.notices is the adapter's list and notices is only
			// the newly received page.
			ArrayList<Notice> notices = bResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				this.notices.clear();
				this.notices.addAll(notices);
				ZHCSApplication application = ZHCSApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// A first page shorter than the system page size means there is nothing more to
				// load. For example, with a page size of 20, receiving 12 items turns load-more
				// off, while receiving 20 leaves it on.
				if (notices.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page marks the end of the data, so load-more is turned off and a
				// short toast is shown instead of appending.
				if (notices.size() > 0) {
					this.notices.addAll(notices);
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
	 * The first call creates the adapter over the shared list and attaches it to the list view.
	 * Each later call only updates the empty text and notifies the adapter that the data changed.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new NoticeAdapter(this, listView, notices);
			adapter.setEmptyString("暂无消息");
			listView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("暂无信息");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case NOTICE_LIST:
			String page = netTask.getParams().get("page");
			// A failed refresh still calls freshData so that the adapter exists and can show its
			// empty text.
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				// Undoes the increment from onStartLoadmore, so the next load-more asks for the
				// same page again. For example, if page 3 fails, currentPage drops back to 2, and
				// the retry increments it to 3 again.
				currentPage--;
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case NOTICE_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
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

	@Override
	protected void findView() {
		titleText = (TextView) this.findViewById(R.id.text_title);
		titleLeft = (ImageButton) this.findViewById(R.id.button_title_left);
		titleRight = (Button) this.findViewById(R.id.button_title_right);
		message_search = this.findViewById(R.id.message_search);
		question_search = this.findViewById(R.id.question_search);
		bszn = this.findViewById(R.id.bszn);
		zlxz = this.findViewById(R.id.zlxz);
		xydj = this.findViewById(R.id.xydj);
		zdwf = this.findViewById(R.id.zdwf);

		layout = (XtomRefreshLoadmoreLayout) this
				.findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
		listView = (XtomListView) this.findViewById(R.id.listview);

	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {

		titleText.setText("办税服务");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		message_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebviewActivity.class);
				intent.putExtra("keytype", "22");
				startActivity(intent);
			}
		});
		question_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SearchActivity.class);
				intent.putExtra("keytype", "1");
				startActivity(intent);
			}
		});

		bszn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebviewActivity.class);
				intent.putExtra("keytype", "26");
				startActivity(intent);
			}
		});
		zlxz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebviewActivity.class);
				intent.putExtra("keytype", "27");
				startActivity(intent);
			}
		});
		xydj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebviewActivity.class);
				intent.putExtra("keytype", "28");
				startActivity(intent);
			}
		});
		zdwf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebviewActivity.class);
				intent.putExtra("keytype", "29");
				startActivity(intent);
			}
		});

		// The refresh and load-more gestures both go through getList with the updated currentPage.
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currentPage = 0;
				getList(currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				currentPage = currentPage + 1;
				getList(currentPage.toString());
			}
		});

		// Load-more stays off until a first page of full length has been received.
		layout.setLoadmoreable(false);

	}

}
