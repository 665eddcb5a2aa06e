/*
 * Shows a paged list of service addresses loaded from the server, with pull-to-refresh and
 * load-more. onCreate requests page 0 with the current user's token, and the network worker's
 * callbacks route each response by its request type. A page "0" response replaces the shared
 * addresses list and enables load-more only when the page came back full. Later pages are
 * appended, and a failed later page rolls currentPage back. freshData binds the addresses list to
 * the adapter, creating the adapter on its first call.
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
import com.welvatro.zhcs.adapter.ServiceAddressAdapter;
import com.welvatro.zhcs.model.ServiceAddress;
import com.welvatro.zhcs.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 服务地址信息
 */
public class ServiceAddressActivity extends ZHCSActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private User user;
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView  listView;

	/**
	 * Owned by this activity and handed to the adapter by reference, so the adapter shows changes
	 * here once notifyDataSetChanged runs.
	 */
	private ArrayList<ServiceAddress> addresses = new ArrayList<ServiceAddress>();
	private ServiceAddressAdapter adapter;

	/**
	 * Page index sent as the "page" parameter. The callbacks read the page back from the request
	 * params, not from this field, to decide between refresh and load-more.
	 */
	private Integer currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_servicecall);
		user = ZHCSApplication.getInstance().getUser();
		super.onCreate(savedInstanceState);
			getList(currentPage.toString());

	}

	private void getList(String page) {
		// With no logged-in user an empty token is sent instead of failing.
		String token = user == null ? "" : user.getToken();
		getNetWorker().serviceAddressList(token, page);
	}


	@Override
	protected void getExras() {
	}



	@Override
	protected void findView() {
		titleText = (TextView) this.findViewById(R.id.text_title);
		titleLeft = (ImageButton) this.findViewById(R.id.button_title_left);
		titleRight = (Button) this.findViewById(R.id.button_title_right);
		layout = (XtomRefreshLoadmoreLayout)findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		listView = (XtomListView)findViewById(R.id.listview);
		listView.setDividerHeight(0);
	}

	@Override
	protected void setListener() {

		titleText.setText("泰山区");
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
				currentPage = 0;
				getList(currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page advances before the request. If it fails, the failure callbacks
				// decrement it: when page 1 fails, currentPage returns to 0 and the next load-more
				// asks for page 1 again.
				currentPage++;
				getList( currentPage.toString());
			}
		});
		// Load-more starts off and is turned on only after a first page fills a whole page.
		layout.setLoadmoreable(false);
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
		case SERVICE_ADDRESS_LIST:
			// Runs once any address-list request has finished, so the spinner is replaced by the
			// list whatever the outcome.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;


		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case SERVICE_ADDRESS_LIST: {
				String page = netTask.getParams().get("page");
				HemaPageArrayResult<ServiceAddress> bResult = (HemaPageArrayResult<ServiceAddress> ) baseResult;
				ArrayList<ServiceAddress> addresses = bResult.getObjects();
				// The string "0" marks a refresh, which replaces the list. With a system page size
				// of 10, a first page of 7 items disables load-more and one of 10 enables it.
				if("0".equals(page)){
					layout.refreshSuccess();
					this.addresses.clear();
					this.addresses.addAll(addresses);
					int pagesize = ZHCSApplication.getInstance().getSysInitInfo().getSys_pagesize();
					if (addresses.size() < pagesize) {
						layout.setLoadmoreable(false);
					} else {
						layout.setLoadmoreable(true);
					}
				}else{
					layout.loadmoreSuccess();
					// An empty later page means the end was reached, so load-more is switched off
					// and a toast tells the user.
					if (addresses.size()>0) {
						this.addresses.addAll(addresses);
					} else {
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mContext, "已经到最后啦");
					}
				}
				freshData();
			}
			break;

		default:
			break;
		}
	}

	private void freshData(){
		// The adapter is built lazily from the first response, success or failure, and its empty
		// text covers a list with no rows.
		if(adapter == null){
			adapter = new ServiceAddressAdapter(this, listView, addresses);
			adapter.setEmptyString("暂无地址信息");
			listView.setAdapter(adapter);
		}else{
			adapter.setEmptyString("暂无地址信息");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case SERVICE_ADDRESS_LIST: {
				String page = netTask.getParams().get("page");
				if("0".equals(page)){
					layout.refreshFailed();
					// A failed refresh still binds the adapter so the empty message can appear.
					// Existing rows are kept.
					freshData();
				}else{
					layout.loadmoreFailed();
					currentPage--;
				}
			}
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,int failedType) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case SERVICE_ADDRESS_LIST: {
				// Handles a request that got no usable server reply, the same way as a
				// server-reported failure above.
				String page = netTask.getParams().get("page");
				if("0".equals(page)){
					layout.refreshFailed();
					freshData();
				}else{
					layout.loadmoreFailed();
					currentPage--;
				}
			}
			break;
		}
	}


}
