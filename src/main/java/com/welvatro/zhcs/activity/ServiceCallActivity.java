/*
 * Shows a paged list of Blog items from the service-call-list request, with pull-to-refresh and
 * load-more. onCreate sets the layout and reads the cached user before calling the base onCreate,
 * then requests page 0. The refresh layout's listeners reset or advance currentPage and call
 * getList. The callbacks tell a refresh from a load-more by whether the request's "page" param is
 * "0": page 0 replaces the shared blogs list, and later pages append to it. freshData binds the
 * adapter to that same list once, and afterwards only notifies it.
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
import com.welvatro.zhcs.adapter.ServiceCallAdapter;
import com.welvatro.zhcs.model.Blog;
import com.welvatro.zhcs.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 一键拨打
 *
 */
public class ServiceCallActivity extends ZHCSActivity{
	private ProgressBar progressBar;
	private ImageButton titleLeft;
	private TextView titleText;
	private Button titleRight;
	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private ServiceCallAdapter adapter;
	private ArrayList<Blog>blogs = new ArrayList<Blog>();
	private User user;
	/**
	 * Page index sent as a string, where 0 means a refresh; a failed load-more decrements it so
	 * that the next attempt asks for the same page.
	 */
	private Integer currentPage = 0;
	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("一键拨打");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ServiceCallActivity.this.finish();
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
				// Incremented before the request: if pages 0 and 1 are loaded, the next load-more
				// asks for "2", and if that fails the failure callbacks set it back to 1.
				currentPage ++;
				getList(currentPage.toString());
			}
		});
		// Load-more stays off until a first page comes back full.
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
		setContentView(R.layout.activity_servicecall);
		user = ZHCSApplication.getInstance().getUser();
		super.onCreate(savedInstanceState);
		getList(currentPage.toString());
	}

	private void getList(String page){
		// With no cached user an empty token is sent.
		String token = user == null ? "" : user.getToken();//[token]:String类型        【用户Token】
		getNetWorker().serviceCallList(token, page);
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case SERVICE_CALL_LIST:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case SERVICE_CALL_LIST:
			// Swaps the progress bar for the list once this request is back.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case SERVICE_CALL_LIST:
			String page = netTask.getParams().get("page");
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<Blog>bResult = (HemaPageArrayResult<Blog>) baseResult;
			ArrayList<Blog>blogs = bResult.getObjects();
			// The page is read from the returned task's params rather than from currentPage, so
			// the branch matches the request that actually completed.
			if("0".equals(page)){
				layout.refreshSuccess();
				// The adapter holds this same list, so it is cleared and refilled in place rather
				// than replaced.
				this.blogs.clear();
				this.blogs.addAll(blogs);
				ZHCSApplication application = ZHCSApplication.getInstance();
				int PAGE_SIZE = application.getSysInitInfo().getSys_pagesize();
				// With a page size of 20, a first page of 20 items enables load-more and a page of
				// 12 disables it.
				if(blogs.size() < PAGE_SIZE){
					layout.setLoadmoreable(false);
				}else{
					layout.setLoadmoreable(true);
				}
			}else{
				layout.loadmoreSuccess();
				// An empty later page disables load-more and shows an "already at the end" toast.
				if(blogs.size() > 0){
					this.blogs.addAll(blogs);
				}else{
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		}
	}
	
	private void freshData(){
		if(adapter == null){
			// The adapter wraps the shared blogs list, so later edits to that list only need
			// notifyDataSetChanged.
			adapter = new ServiceCallAdapter(this, listView, blogs);
			adapter.setEmptyString("暂无信息");
			listView.setAdapter(adapter);
		}else{
			adapter.setEmptyString("暂无信息");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case SERVICE_CALL_LIST:
			String page = netTask.getParams().get("page");
			if("0".equals(page)){
				layout.refreshFailed();
				// A failed refresh still calls freshData, so the list is bound even if no page has
				// ever loaded.
				freshData();
			}else{
				layout.loadmoreFailed();
				// Steps the page back so that the failed page is requested again on the next
				// load-more.
				currentPage--;
			}
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case SERVICE_CALL_LIST:
			String page = netTask.getParams().get("page");
			// Network-level failures get the same handling as a server-reported failure.
			if("0".equals(page)){
				layout.refreshFailed();
				freshData();
			}else{
				layout.loadmoreFailed();
				currentPage--;
			}
			break;
		}
	}

}
