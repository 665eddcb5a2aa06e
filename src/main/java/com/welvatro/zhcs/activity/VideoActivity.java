/*
 * Shows a screen of video categories fetched from the server, each drawn as a clickable title
 * above a grid of video thumbnails. onCreate sets the layout and sends the request, and the
 * VIDEO_GET_INDEX success callback hands the category list to SetData, which inflates one group
 * view per category. Tapping a title opens EntryActivity for that category, tapping a grid cell
 * opens OpenVideoActivity for that video, and the two title-bar buttons open favorites or close
 * the screen.
 */
package com.welvatro.zhcs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.model.VideoList;
import com.welvatro.zhcs.model.VideoList.Video;
import com.welvatro.zhcs.result.VideoArrayResult;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

public class VideoActivity extends ZHCSActivity implements OnClickListener {
	private Button shoucang, back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate runs, so view lookups done during base setup,
		// such as findView, find the title-bar views.
		setContentView(R.layout.activity_vedio);
		super.onCreate(savedInstanceState);
		// The request is asynchronous; its outcome arrives in one of the callBack methods below,
		// keyed by the request's ZHCSHttpInformation.
		getVideoList();
	}

	public void getVideoList() {
		getNetWorker().getVideoList();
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
		case VIDEO_GET_INDEX:
			// The cast relies on the network layer parsing VIDEO_GET_INDEX responses into a
			// VideoArrayResult of VideoList.
			VideoArrayResult<VideoList> sResult = (VideoArrayResult<VideoList>) baseResult;
			SetData(sResult.getObjects());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case VIDEO_GET_INDEX:
			// Shows the message the server returned with its failure status.
			showTextDialog(baseResult.getMsg());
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
		case VIDEO_GET_INDEX:
			// Used when no usable response came back; failedType is not inspected, so every
			// failure kind shows the same text.
			showTextDialog("获取视频信息失败");
			break;

		default:
			break;
		}
	}

	/**
	 * Each call appends one group per category after whatever the root layout already holds; an
	 * empty list adds nothing.
	 */
	private void SetData(List<VideoList> videos) {
		LinearLayout rootLinear = (LinearLayout) findViewById(R.id.activity_vedio_Linear);
		for (int i = 0; i < videos.size(); i++) {
			VideoList list = videos.get(i);
			View groupView = View.inflate(mContext, R.layout.pageitem_video,
					null);
			TextView title = (TextView) groupView
					.findViewById(R.id.activity_vedio_L_text);
			// Every title shares the same view id, so onClick's activity_vedio_L_text case handles
			// all of them and tells them apart only by the VideoList stored in the tag.
			title.setOnClickListener(this);
			title.setTag(list);
			title.setText(list.getName());
			GridView gridview = (GridView) groupView
					.findViewById(R.id.activity_vedio_gridview);
			gridview.setAdapter(new GridItemAdapter(list.getVideos()));
			// One listener serves every grid because it reads the item from the adapter of
			// whichever grid was tapped.
			gridview.setOnItemClickListener(itemListener);
			rootLinear.addView(groupView);
		}
	}

	private OnItemClickListener itemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Video video = (Video) parent.getAdapter()
					.getItem(position);
			Intent intent = new Intent(VideoActivity.this,
					OpenVideoActivity.class);
			intent.putExtra("vid", video.getVid());
			startActivity(intent);
		}
	};

	/**
	 * Backs one category's grid, keeping a reference to that category's video list rather than a
	 * copy.
	 */
	class GridItemAdapter extends BaseAdapter {
		public List<Video> videos;

		public GridItemAdapter(List<Video> videos) {
			this.videos = videos;
		}

		@Override
		public int getCount() {
			return videos.size();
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
			GridItemBean holder;
			// Inflates and caches child views only for a new cell; a recycled cell reuses the
			// holder stored in its tag.
			if (convertView == null) {
				convertView = View.inflate(VideoActivity.this,
						R.layout.griditem_vedio, null);
				holder = new GridItemBean();
				holder.text = (TextView) convertView
						.findViewById(R.id.gridview_item_text);
				holder.img = (ImageView) convertView
						.findViewById(R.id.gridview_item_img);
				convertView.setTag(holder);
			} else {
				holder = (GridItemBean) convertView.getTag();
			}
			Video video = videos.get(position);
			holder.text.setText(video.getTitle());
			// A new image worker is created for each bind; if the image URL cannot be parsed, the
			// cell shows the default drawable instead.
			try {
				XtomImageTask xit = new XtomImageTask(holder.img, new URL(
						video.getImgurl()), VideoActivity.this);
				XtomImageWorker xiw = new XtomImageWorker(VideoActivity.this);
				xiw.loadImage(xit);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				holder.img.setImageResource(R.drawable.img_default);
			}
			return convertView;
		}

	}

	/**
	 * View holder kept in a grid cell's tag so getView skips repeated findViewById calls.
	 */
	class GridItemBean {
		public ImageView img;
		public TextView text;
	}

	@Override
	@SuppressLint("InflateParams")
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		shoucang = (Button) findViewById(R.id.button_title_right);
		back = (Button) findViewById(R.id.button_title_left);
		title.setText("财税讲堂");
		shoucang.setText("我的收藏");

	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		shoucang.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; the title-bar buttons get this listener in setListener, and the
		// category titles get it in SetData.
		switch (v.getId()) {
		case R.id.activity_vedio_L_text:
			Intent intent = new Intent(this, EntryActivity.class);
			// The tag was set to the category in SetData, so its typeid and name are forwarded to
			// EntryActivity.
			VideoList list = (VideoList) v.getTag();
			intent.putExtra("typeid", list.getTypeid());
			intent.putExtra("typename", list.getName());
			startActivity(intent);
			break;
		case R.id.button_title_right:
			startActivity(new Intent(this, FavoritesActivity.class));
			break;
		case R.id.button_title_left:
			finish();
			break;

		default:
			break;
		}

	}

}
