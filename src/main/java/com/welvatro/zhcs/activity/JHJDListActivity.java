/*
 * Shows the current user's queue-call progress as a list fetched from the server. onCreate reads
 * the logged-in user and sends the list request, and getList resends it on pull-to-refresh. The
 * network callbacks then either replace the Blog list and refresh the adapter, or show an error
 * dialog and mark the refresh as failed. Load-more stays disabled throughout.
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
import com.welvatro.zhcs.adapter.JHJDAdapter;
import com.welvatro.zhcs.model.Blog;
import com.welvatro.zhcs.model.User;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class JHJDListActivity extends ZHCSActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	private ArrayList<Blog> blogs = new ArrayList<Blog>();
	private JHJDAdapter adapter;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_servicecall);
		// The user must be read before getList runs, because getList takes its token from it.
		user = ZHCSApplication.getInstance().getUser();
		super.onCreate(savedInstanceState);
		getList();
	};
	
	private void getList(){
		// With no logged-in user, an empty token is sent instead of dereferencing null.
		String userToken = user == null?"":user.getToken();
		getNetWorker().outlineQueueList(userToken);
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
		// Reveals the list in place of the progress bar once the list request has returned.
		case OUTLINE_QUEUE_LIST:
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
		case OUTLINE_QUEUE_LIST:
			HemaPageArrayResult<Blog> bResult = (HemaPageArrayResult<Blog>) baseResult;
			ArrayList<Blog> blogs = bResult.getObjects();
			layout.refreshSuccess();
			// The list is cleared and refilled in place rather than reassigned, because the
			// adapter keeps a reference to this same object. Each refresh therefore replaces the
			// old rows instead of appending to them.
			this.blogs.clear();
			this.blogs.addAll(blogs);
			// The response is shown as one full list, so paging stays off after every refresh.
			layout.setLoadmoreable(false);
			freshData();
			break;
		default:
			break;
		}

	}
	
	private void freshData(){
		// The adapter is built on the first result and reused afterwards. Later results only need
		// notifyDataSetChanged, because the underlying list object never changes.
		if (adapter == null) {
			adapter = new JHJDAdapter(this, listView, blogs);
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
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case OUTLINE_QUEUE_LIST:
			// Shows the server's own message, then ends the refresh spinner as failed.
			this.showTextDialog(baseResult.getMsg());
			layout.refreshFailed();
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
		case OUTLINE_QUEUE_LIST:
			// Handles a request that produced no usable data, showing a fixed message instead of a
			// server one.
			this.showTextDialog("获取数据失败");
			layout.refreshFailed();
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
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
		// Zero divider height removes the separator lines between rows.
		listView.setDividerHeight(0);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("叫号进度");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Pull-to-refresh reissues the same request, and the success handler replaces the
				// whole list.
				getList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			}
		});
		
		// The empty onStartLoadmore handler is never triggered because load-more is disabled here.
		layout.setLoadmoreable(false);
	}

}
