/*
 * Shows a list of videos for one category named in the launching intent, and opens a chosen video
 * in OpenVideoActivity. onCreate sets the layout, reads the category id and name from the intent
 * extras, hides the right title button and asks the network worker for the video list. When the
 * VIDEO_GET_LIST request succeeds, callBackForServerSuccess hands the returned objects to SetData.
 * SetData installs a GridItemAdapter on the list and a click listener that passes the tapped
 * video's vid. A server error shows the server's message, while a failed fetch shows a fixed text.
 */
package com.welvatro.zhcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.model.VideoCollection;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

public class EntryActivity extends ZHCSActivity {

	private TextView title;
	private Button back;
	private Button btnright;
	private ListView gridview;
	private TextView titleText;
	
	
	private GridItemAdapter myAdapter ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the views that findView looks up already
		// exist. titleText and btnright are assigned only in findView, so the lines below depend
		// on findView having run before they execute.
		setContentView(R.layout.activity_entry);
		super.onCreate(savedInstanceState);
		
		// The launching intent must carry extras holding both typeid and typename; typeid selects
		// the list to fetch and typename becomes the visible heading.
		String typeid = this.getIntent().getExtras().getString("typeid");
		titleText.setText(getIntent().getExtras().getString("typename"));
		btnright.setVisibility(View.GONE);
		getNetWorker().getVideoList(typeid);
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
			// 获取视频列表
			HemaArrayResult<VideoCollection> sResult = (HemaArrayResult<VideoCollection>) baseResult;
			SetData(sResult.getObjects());
			break;
		default:
			break;
		}

	}

	private void SetData(List<VideoCollection> videos) {
		// Each successful response builds a fresh adapter around the returned list, replacing
		// whatever rows were shown before.
		gridview.setAdapter(new GridItemAdapter(videos));

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item is read back from the adapter by position, so it is the same
				// VideoCollection the row displays; only its vid is forwarded to the video screen.
				VideoCollection video = (VideoCollection) parent.getAdapter().getItem(position);
				startActivity(new Intent(EntryActivity.this, OpenVideoActivity.class).putExtra("vid", video.getVid()));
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
			// 获取视频列表失败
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

		case VIDEO_GET_LIST:
			// 获取视频列表失败
			showTextDialog("获取视频列表失败");
			break;

		default:
			break;
		}

	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		back = (Button) findViewById(R.id.button_title_left);
		btnright = (Button) findViewById(R.id.button_title_right);
		gridview = (ListView) findViewById(R.id.activity_entry_gridview);
		titleText = (TextView) findViewById(R.id.activity_entry_L_text);
		// The screen title is fixed here, while the category name from the intent goes into
		// titleText.
		title.setText("财税讲堂");
	}

	@Override
	protected void getExras() {
	
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	/**
	 * Adapter over the fetched videos; getItemId is simply the position, and rows are recycled
	 * through a GridItemBean holder stored as the view's tag.
	 */
	class GridItemAdapter extends BaseAdapter {
		List<VideoCollection> videos;

		public GridItemAdapter( List<VideoCollection> videos) {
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
			// A new row is inflated and its three child views are looked up once; recycled rows
			// reuse the holder from the tag, so findViewById runs only on inflation.
			if (convertView == null) {
				convertView = View.inflate(EntryActivity.this,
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

			VideoCollection video = videos.get(position);
			holder.title.setText(video.getTitle());
			holder.text.setText(video.getAbstract());
			// A malformed image URL is logged and shows the default image. The row's texts are
			// still bound, but no image load starts for it.
			try {
				// A new image worker is built for every bound row, and the load targets the
				// holder's ImageView, which on a recycled row is the same view reused for another
				// position.
				XtomImageTask xit = new XtomImageTask(holder.img , new URL(video.getImgurl()), EntryActivity.this);
				XtomImageWorker xiw = new XtomImageWorker(EntryActivity.this);
				xiw.loadImage(xit);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				holder.img.setImageResource(R.drawable.img_default);
			}
			return convertView;

		}

	}

	class GridItemBean {
		public TextView title;
		public TextView text;
		public ImageView img;
	}
}
