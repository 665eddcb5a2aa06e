/*
 * Shows a tabbed video screen titled 财税讲堂. onCreate wires the title bar, shows a progress dialog
 * and asks the net worker for the video types. When that request succeeds,
 * callBackForServerSuccess builds one tab title per type after a leading all-categories tab, and
 * initFragment builds matching pages and binds them to the tabs through a ViewPager. Server and
 * network failures only close the dialog, with a toast of the server message for server failures.
 * The left title button closes the screen and the right one opens FavoritesActivity.
 */
package com.welvatro.zhcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaFragmentActivity;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.ZHCSNetWorker;
import com.welvatro.zhcs.adapter.FragmentViewPagerAdapter;
import com.welvatro.zhcs.fragement.VideoFragmentAll;
import com.welvatro.zhcs.fragement.VideoFragmentSub;
import com.welvatro.zhcs.model.VideoList;
import com.welvatro.zhcs.result.VideoArrayResult;
import com.welvatro.zhcs.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomToastUtil;

/**
 * 财税讲堂
 */

public class CSJTActivity extends HemaFragmentActivity implements
		View.OnClickListener {
	@Override
	protected void findView() {

	}

	private TabWidget tabs;

	private TextView title;
	private Button shoucang;
	private Button back;

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// The cast assumes every task handled here was sent by the ZHCSNetWorker, which carries
		// ZHCSHttpInformation values.
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case VIDEO_GET_TYPES:
			VideoArrayResult<VideoList> sResult = (VideoArrayResult<VideoList>) baseResult;
			List<VideoList> videos = sResult.getObjects();
			// Titles must line up index by index with the pages from initFragment: title 0 is the
			// all-categories tab and title i+1 is the name of videos.get(i), so two types A and B
			// give [全部分类, A, B].
			ArrayList<String> tbs = new ArrayList<>();
			tbs.add("全部分类");
			for (int i = 0; i < videos.size(); i++) {
				VideoList list = videos.get(i);
				tbs.add(list.getName());
			}
			tabs.setTiles(tbs);
			tabs.setCurrentItem(0);
			// The dialog is closed only after the tabs and pages are built.
			initFragment(videos);
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		cancelProgressDialog();
		XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// The net worker has already shown its network failure toast.
		cancelProgressDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_vedio);
		tabs = (TabWidget) findViewById(R.id.activity_video_tabs);
		title = (TextView) findViewById(R.id.text_title);
		shoucang = (Button) findViewById(R.id.button_title_right);
		back = (Button) findViewById(R.id.button_title_left);
		
		title.setText("财税讲堂");
		shoucang.setText("我的收藏");
		shoucang.setOnClickListener(this);
		back.setOnClickListener(this);
		// The dialog stays up until the type list comes back or its request fails.
		showProgressDialog("正在加载...");
		// The reply comes back through callBackForServerSuccess under VIDEO_GET_TYPES, or through
		// one of the failure callbacks.
		getNetWorker().getVideoTypes();
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.button_title_left:
			CSJTActivity.this.finish();
			break;
		case R.id.button_title_right:
			intent = new Intent(this, FavoritesActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void initFragment(List<VideoList> videos) {
		ViewPager infoViewPager = (ViewPager) findViewById(R.id.activity_video_continer);
		ArrayList<Fragment> fragments = new ArrayList<>();
		// first page shows all categories, the rest one per video type
		for (int i = 0; i <= videos.size(); i++) {
			if (i == 0) {
				fragments.add(new VideoFragmentAll());
			} else {
				fragments.add(new VideoFragmentSub(videos.get(i-1).getTypeid()));
			}
		}
		infoViewPager
				.setAdapter(new FragmentViewPagerAdapter(
						getSupportFragmentManager(), infoViewPager, fragments));
		// The tabs get the pager after their titles were set in callBackForServerSuccess.
		tabs.setViewPager(infoViewPager);
	}

	@Override
	protected HemaNetWorker initNetWorker() {
		return new ZHCSNetWorker(this);
	}

	@Override
	public ZHCSNetWorker getNetWorker() {
		return (ZHCSNetWorker) super.getNetWorker();
	}

	@Override
	public boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
		return false;
	}
}
