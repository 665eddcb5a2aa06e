/*
 * Shows the video index as one titled grid of thumbnails per category, and opens a player activity
 * for the video the user taps. onCreate requests the list through the ZHCSNetWorker built by
 * initNetWorker. The framework routes the reply by request type to callBackForServerSuccess,
 * callBackForServerFailed or callBackForGetDataFailed. On success, SetData inflates one row per
 * category and gives each GridView its own GridItemAdapter, all sharing one click listener that
 * reads the tapped Video back from the adapter.
 */
package com.welvatro.zhcs.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.welvatro.zhcs.model.VideoList;
import com.welvatro.zhcs.result.VideoArrayResult;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

public class VideoFragmentAll extends HemaFragment {

	@Override
	public void onCreate(Bundle bundle) {
		// The layout is set before super.onCreate, and the request goes out on every creation, so
		// each new instance fetches the list again.
		setContentView(R.layout.fragment_video_all);
		super.onCreate(bundle);
		getNetWorker().getVideoList();
	}

	@Override
	protected HemaNetWorker initNetWorker() {
		return new ZHCSNetWorker(getActivity());
	}

	public ZHCSNetWorker getNetWorker() {
		// This cast holds because initNetWorker supplies a ZHCSNetWorker.
		return (ZHCSNetWorker) super.getNetWorker();
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	public boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
		return false;
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		// Only VIDEO_GET_INDEX replies are handled; any other request type is ignored.
		switch (information) {
			case VIDEO_GET_INDEX: {
				VideoArrayResult<VideoList> sResult = (VideoArrayResult<VideoList>) baseResult;
				SetData(sResult.getObjects());
				break;
			}

			default:
				break;
		}
	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The check is needed because an empty adapter still reports one item, the placeholder
			// view, and getItem on it would index a null or empty list.
			if (!parent.getAdapter().isEmpty()) {
				VideoList.Video video = (VideoList.Video) parent
						.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(),
						OpenVideoActivity.class);
				// The player activity receives only the video's vid under the key "vid".
				intent.putExtra("vid", video.getVid());
				startActivity(intent);
			}
		}
	};

	/**
	 * Each category becomes one inflated row holding its name and a grid of its videos. Rows are
	 * added to the container without removing earlier ones, so a second successful reply adds a
	 * second set.
	 */
	private void SetData(List<VideoList> Videos) {
		LinearLayout linear = (LinearLayout) findViewById(R.id.activity_vedio_Linear);
		for (int i = 0; i < Videos.size(); i++) {
			VideoList video = Videos.get(i);
			View groupView = View.inflate(getActivity(),
					R.layout.pageitem_video, null);
			TextView text = (TextView) groupView
					.findViewById(R.id.activity_vedio_L_text);
			text.setText(video.getName());
			GridView gridView = (GridView) groupView
					.findViewById(R.id.activity_vedio_gridview);
			gridView.setAdapter(new GridItemAdapter(video.getVideos()));
			gridView.setOnItemClickListener(itemListener);
			linear.addView(groupView);
		}
	}

	class GridItemAdapter extends HemaAdapter {
		public List<VideoList.Video> videos;

		public GridItemAdapter(List<VideoList.Video> videos) {
			super(getActivity());
			this.videos = videos;
		}

		@Override
		public boolean isEmpty() {
			return videos == null || videos.size() == 0;
		}

		@Override
		public int getCount() {
			// An empty or null list reports one item, so the grid draws a single empty view:
			// videos of size 0 gives a count of 1, and getView returns getEmptyView.
			return isEmpty() ? 1 : videos.size();
		}

		@Override
		public Object getItem(int position) {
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
			// Holds the row's views in the view's tag, so a recycled convertView skips the
			// findViewById lookups.
			GridItemBean bean;
			if (null == convertView) {
				convertView = View.inflate(getActivity(),
						R.layout.griditem_vedio, null);
				bean = new GridItemBean();
				bean.text = (TextView) convertView
						.findViewById(R.id.gridview_item_text);
				bean.img = (ImageView) convertView
						.findViewById(R.id.gridview_item_img);
				convertView.setTag(bean);
			} else {
				bean = (GridItemBean) convertView.getTag();
			}
			// Resetting to the default image first keeps a recycled cell from showing the previous
			// video's picture while the new one loads.
			bean.img.setImageResource(R.drawable.img_default);
			VideoList.Video video = videos.get(position);
			bean.text.setText(video.getTitle());
			try {
				XtomImageTask xit = new XtomImageTask(bean.img, new URL(
						video.getImgurl()), getActivity());
				XtomImageWorker xiw = new XtomImageWorker(getActivity());
				xiw.loadImage(xit);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class GridItemBean {
			public TextView text;
			public ImageView img;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case VIDEO_GET_INDEX: {
				// Server-side failures show the message the server returned.
				showTextDialog(baseResult.getMsg());
				break;
			}
			default:
				break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case VIDEO_GET_INDEX: {
				// Failures without a server message, such as a failed request, show a fixed text
				// instead.
				showTextDialog("获取视频信息失败");
				break;
			}

			default:
				break;
		}
	}
}
