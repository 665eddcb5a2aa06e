/*
 * Home screen: a grid of tiles, each opening a feature screen, plus a title-bar menu button that
 * opens the sidebar of the host MainActivity. On creation it sets its layout and starts location
 * updates through ZHCSLocation. findView and setListener then wire the menu and every tile in
 * TILES to the single onClick, which picks the target activity by view id. The network callbacks
 * do nothing here.
 */
package com.welvatro.zhcs.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSFragment;
import com.welvatro.zhcs.ZHCSLocation;
import com.welvatro.zhcs.activity.CSJTActivity;
import com.welvatro.zhcs.activity.HelpTaxActivity;
import com.welvatro.zhcs.activity.JHJDListActivity;
import com.welvatro.zhcs.activity.MainActivity;
import com.welvatro.zhcs.activity.MarketActivity;
import com.welvatro.zhcs.activity.NoticeAnnounceActivity;
import com.welvatro.zhcs.activity.PublicServiceActivity;
import com.welvatro.zhcs.activity.SSDActivity;
import com.welvatro.zhcs.activity.SetActivity;
import com.welvatro.zhcs.activity.TaxAppointActivity;
import com.welvatro.zhcs.activity.TaxKnowledgeActivity;
import com.welvatro.zhcs.activity.TaxServiceActivity;
import com.welvatro.zhcs.activity.VideoActivity;
import com.welvatro.zhcs.activity.WebviewActivity;

/**
 * 首页：标题栏的菜单按钮打开侧边栏，每个磁贴打开一个功能页面
 */
public class IndexFragment extends ZHCSFragment implements View.OnClickListener {
	private View title;
	private View menu;

	/**
	 * Every id here must exist in fragment_index, because setListener calls setOnClickListener on
	 * each lookup without a null check. An id listed here but missing from onClick's switch falls
	 * to default and does nothing.
	 */
	private static final int[] TILES = { R.id.index_bsfw, R.id.index_gzfw,
			R.id.index_ssd, R.id.index_csjt, R.id.index_spkt, R.id.index_tzgg,
			R.id.index_gsyy, R.id.index_dsyy, R.id.index_jhjd, R.id.index_bszs,
			R.id.index_swzs, R.id.index_jrcs, R.id.index_sz, R.id.index_fwdt,
			R.id.index_qqjl, R.id.index_czzc };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set ahead of super.onCreate. Keep this order so the layout is in place
		// before base setup runs.
		setContentView(R.layout.fragment_index);
		super.onCreate(savedInstanceState);
		ZHCSLocation.getInstance().startLocation();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

	@Override
	protected void findView() {
		title = findViewById(R.id.index_title);
		menu = findViewById(R.id.button_title_left);
	}

	@Override
	protected void setListener() {
		// The cast below requires the host activity to be a MainActivity; any other host throws
		// ClassCastException.
		menu.setOnClickListener(this);
		// 从标题栏（含菜单按钮）开始的拖动可以拉出侧边栏
		((MainActivity) getActivity()).setTargetView(title);
		for (int id : TILES) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The intent stays null only on the paths that return early, so the final startActivity
		// always gets a built intent.
		Intent intent = null;
		switch (v.getId()) {
		// Opening the sidebar starts no new screen, so this case returns before startActivity.
		case R.id.button_title_left:
			((MainActivity) getActivity()).openSidebar();
			return;
		case R.id.index_bsfw:
			intent = new Intent(getActivity(), TaxServiceActivity.class);
			break;
		case R.id.index_gzfw:
			intent = new Intent(getActivity(), PublicServiceActivity.class);
			break;
		case R.id.index_ssd:
			intent = new Intent(getActivity(), SSDActivity.class);
			break;
		case R.id.index_csjt:
			intent = new Intent(getActivity(), CSJTActivity.class);
			break;
		case R.id.index_spkt:
			intent = new Intent(getActivity(), VideoActivity.class);
			break;
		case R.id.index_tzgg:
			intent = new Intent(getActivity(), NoticeAnnounceActivity.class);
			break;
		// Both appointment tiles open the same activity and differ only in the keytype extra, "1"
		// here and "2" below.
		case R.id.index_gsyy:
			intent = new Intent(getActivity(), TaxAppointActivity.class);
			intent.putExtra("keytype", "1");
			break;
		case R.id.index_dsyy:
			intent = new Intent(getActivity(), TaxAppointActivity.class);
			intent.putExtra("keytype", "2");
			break;
		case R.id.index_jhjd:
			intent = new Intent(getActivity(), JHJDListActivity.class);
			break;
		case R.id.index_bszs:
			intent = new Intent(getActivity(), HelpTaxActivity.class);
			break;
		case R.id.index_swzs:
			intent = new Intent(getActivity(), TaxKnowledgeActivity.class);
			break;
		case R.id.index_jrcs:
			intent = new Intent(getActivity(), MarketActivity.class);
			break;
		case R.id.index_sz:
			intent = new Intent(getActivity(), SetActivity.class);
			break;
		// The last three tiles share WebviewActivity; the keytype extra ("20", "21", "30") is all
		// that tells them apart.
		case R.id.index_fwdt:
			intent = new Intent(getActivity(), WebviewActivity.class);
			intent.putExtra("keytype", "20");
			break;
		case R.id.index_qqjl:
			intent = new Intent(getActivity(), WebviewActivity.class);
			intent.putExtra("keytype", "21");
			break;
		case R.id.index_czzc:
			intent = new Intent(getActivity(), WebviewActivity.class);
			intent.putExtra("keytype", "30");
			break;
		// Ids not listed return without starting anything.
		default:
			return;
		}
		startActivity(intent);
	}
}
