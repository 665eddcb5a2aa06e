/*
 * Shows the video collections for one type id in a list. onCreate sets the layout, reads typeId
 * back from the arguments and asks ZHCSNetWorker for the video list. The framework then calls back
 * with the result. A successful VIDEO_GET_LIST reply builds a GridItemAdapter and binds it to the
 * list found in findView, and server or transport failures show a text dialog instead. Tapping a
 * row opens OpenVideoActivity with that item's vid.
 */
package com.welvatro.zhcs.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaFragment;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.ZHCSNetWorker;
import com.welvatro.zhcs.activity.OpenVideoActivity;
import com.welvatro.zhcs.model.VideoCollection;
import com.welvatro.zhcs.result.HemaArrayResultExp;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

public class VideoFragmentSub extends HemaFragment {

	private String typeId;

	public VideoFragmentSub() {
	}

	/**
	 * Keeps typeId both in the field and in the arguments Bundle under "typeId", the key onCreate
	 * reads it back from.
	 */
	public VideoFragmentSub(String typeId) {
		this();
		this.typeId = typeId;
		Bundle arguments = new Bundle();
		arguments.putString("typeId", typeId);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_video_sub);
		super.onCreate(savedInstanceState);
		// The arguments keep typeId when the fragment is rebuilt through the no-argument
		// constructor, as after a rotation.
		if (getArguments() != null)
			typeId = getArguments().getString("typeId");
		// The reply arrives through callBackForServerSuccess, callBackForServerFailed or
		// callBackForGetDataFailed. A null typeId is passed on unchanged.
		getNetWorker().getVideoList(typeId);
	}

	@Override
	protected HemaNetWorker initNetWorker() {
		return new ZHCSNetWorker(getActivity());
	}

	@Override
	public ZHCSNetWorker getNetWorker() {
		return (ZHCSNetWorker) super.getNetWorker();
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
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case VIDEO_GET_LIST:
			// The cast relies on VIDEO_GET_LIST replies being parsed as HemaArrayResultExp of
			// VideoCollection.
			HemaArrayResultExp<VideoCollection> sResult = (HemaArrayResultExp<VideoCollection>) baseResult;
			SetData(sResult.getObjects());
			break;
		default:
			break;
		}
	}

	/**
	 * Each successful load replaces the previous adapter and click listener. gridview must already
	 * be set by findView, or this throws.
	 */
	private void SetData(List<VideoCollection> videos) {
		GridItemAdapter adapter = new GridItemAdapter(videos);
		adapter.setEmptyString("暂无数据");
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An empty adapter still reports one row, the empty view. Without this check a tap
				// on it would call getItem(0) on an empty or null list.
				if (!parent.getAdapter().isEmpty()) {
					VideoCollection video = (VideoCollection) parent
							.getAdapter().getItem(position);
					startActivity(new Intent(getActivity(),
							OpenVideoActivity.class).putExtra("vid",
							video.getVid()));
				}
			}
		});
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case VIDEO_GET_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// failedType is not used; every VIDEO_GET_LIST transport failure shows the same message.
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case VIDEO_GET_LIST:
			showTextDialog("获取视频列表失败");
			break;
		default:
			break;
		}
	}

	/**
	 * Named gridview but it is a ListView that holds the video rows; it is assigned in findView.
	 */
	private ListView gridview;

	@Override
	protected void findView() {
		gridview = (ListView) findViewById(R.id.activity_entry_gridview);
	}

	@Override
	protected void setListener() {
	}

	class GridItemAdapter extends HemaAdapter {

		List<VideoCollection> videos;

		public GridItemAdapter(List<VideoCollection> videos) {
			super(getActivity());
			this.videos = videos;
		}

		@Override
		public boolean isEmpty() {
			// A null list and a list of size zero both count as empty.
			return videos == null || videos.size() == 0;
		}

		@Override
		public int getCount() {
			// An empty list still yields one row, so the empty view with the "暂无数据" string can be
			// shown. For example, zero videos gives a count of 1 and three videos give 3.
			return isEmpty() ? 1 : videos.size();
		}

		@Override
		public Object getItem(int position) {
			// Not guarded against an empty or null list, which is why the click listener checks
			// isEmpty first.
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (isEmpty()) {
				return getEmptyView(parent);
			}
			GridItemBean holder = null;
			// Row views are reused, and the holder stored as the tag saves repeating findViewById
			// on recycled rows.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.griditem_img_text, null);
				holder = new GridItemBean();
				holder.title = (TextView) convertView
						.findViewById(R.id.gridview_item_title);
				holder.text = (TextView) convertView
						.findViewById(R.id.gridview_item_text);
				holder.img = (ImageView) convertView
						.findViewById(R.id.gridview_item_img);
				convertView.setTag(holder);
			} else {
				holder = (GridItemBean) convertView.getTag();
			}
			// Resets a recycled row to the default image first, so it does not show the previous
			// row's picture while the new one loads.
			holder.img.setImageResource(R.drawable.img_default);
			VideoCollection video = videos.get(position);
			holder.title.setText(video.getTitle());
			holder.text.setText(video.getAbstract());
			// A malformed imgurl leaves the default image in place and only prints the stack
			// trace. A new XtomImageWorker is created for every row bound.
			try {
				XtomImageTask xit = new XtomImageTask(holder.img, new URL(
						video.getImgurl()), getActivity());
				XtomImageWorker xiw = new XtomImageWorker(getActivity());
				xiw.loadImage(xit);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class GridItemBean {
			public ImageView img;
			public TextView title;
			public TextView text;
		}
	}

	@Override
	public boolean onAutoLoginFailed(HemaNetWorker worker, HemaNetTask netTask,
			int errorType, HemaBaseResult baseResult) {
		// Returns false for every auto-login failure, whatever the error type.
		return false;
	}
}
