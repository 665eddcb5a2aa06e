/*
 * Shows the user's collected videos in a list and opens the video player when a row is tapped.
 * onCreate sets the layout, calls the superclass, then requests the collection list from the net
 * worker. On success for VIDEO_GET_CONNECTION, the returned objects go to SetData, which attaches
 * a GridItemAdapter and a click listener. A failed request shows a text dialog instead. The
 * adapter shows a single placeholder row when there are no videos.
 */
package com.welvatro.zhcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.model.VideoCollection;
import com.welvatro.zhcs.result.HemaArrayResultExp;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

public class FavoritesActivity extends ZHCSActivity{
	private TextView title;
	private Button back, btnright;
	private GridItemAdapter myAdapter;
	private ListView gridview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_favorites);
		super.onCreate(savedInstanceState);		
		getNetWorker().getCollectionList();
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
		case VIDEO_GET_CONNECTION:
			// This is an unchecked cast, and the returned list is handed to the adapter as it is.
			HemaArrayResultExp<VideoCollection> videos = (HemaArrayResultExp<VideoCollection>) baseResult;
			SetData(videos.getObjects());
			break;
		default:
			break;
		}
	}
	/**
	 * Each successful response builds a new adapter and reattaches the click listener, replacing
	 * the previous list.
	 */
	private void SetData(final ArrayList<VideoCollection> videos) {
		myAdapter = new GridItemAdapter(videos);
		gridview.setAdapter(myAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An empty adapter still reports one row, the placeholder, so that row can be
				// tapped. Without this check, getItem would call get on a null or empty list.
				if(!parent.getAdapter().isEmpty()){
					VideoCollection video = (VideoCollection) parent.getAdapter().getItem(position);
					Intent intent = new Intent(FavoritesActivity.this, OpenVideoActivity.class);
					// The player screen receives the video's id under the key "vid".
					intent.putExtra("vid", video.getVid());
					startActivity(intent);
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
		case VIDEO_GET_CONNECTION:
			showTextDialog(baseResult.getMsg()+"+++");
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
		case VIDEO_GET_CONNECTION:
			showTextDialog("获取视频信息失败+++");
			break;
		default:
			break;
		}
	}
	class GridItemAdapter extends HemaAdapter{
		ArrayList<VideoCollection> videos;
	
		public GridItemAdapter(
				ArrayList<VideoCollection> videos) {
			super(FavoritesActivity.this);
			this.videos=videos;
		}
		@Override
		public boolean isEmpty() {
			// A null list and a list of size zero are both treated as empty.
			return videos==null||videos.size()==0;
		}

		@Override
		public int getCount() {
			// a single row is shown for the empty view
			return isEmpty()?1:videos.size();
		}

		@Override
		public Object getItem(int position) {
			// There is no bounds guard here, so callers must first check isEmpty.
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			// In the empty case the view comes from the base adapter's empty view, and any
			// convertView is ignored.
			if(isEmpty())
				v=getEmptyView(parent);
			else {
				GridItemBean holder;
				// Recycled rows carry their holder in the tag, which is set when the row is first
				// inflated.
				if(convertView!=null)
					holder=(GridItemBean) convertView.getTag();
				else {
					convertView=View.inflate(FavoritesActivity.this, R.layout.griditem_img_text, null);
					holder=new  GridItemBean();
					holder.title=(TextView) convertView.findViewById(R.id.gridview_item_title);
					holder.text=(TextView) convertView.findViewById(R.id.gridview_item_text);
					holder.img=(ImageView) convertView.findViewById(R.id.gridview_item_img);
					convertView.setTag(holder);
				}
				// The image is reset to the default before loading starts, so a recycled row does
				// not keep showing the previous video's picture.
				holder.img.setImageResource(R.drawable.img_default);
				VideoCollection video=videos.get(position);
				holder.title.setText(video.getTitle());
				holder.text.setText(video.getAbstract());
				try {
					// If the image address is malformed, the exception is printed and the default
					// image stays.
					XtomImageTask xit=new XtomImageTask(holder.img, new URL(video.getImgurl()), FavoritesActivity.this);
					XtomImageWorker xiw=new XtomImageWorker(FavoritesActivity.this);
					xiw.loadImage(xit);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				v=convertView;
			}
			return v;
		}
		
	}
	/**
	 * Holds the views of one row so that recycled rows skip the findViewById lookups.
	 */
	class GridItemBean{
			public TextView title,text;
			public ImageView img;
	}
	@Override
	protected void getExras() {
		
	}

	@Override
	protected void findView() {
		title=(TextView)findViewById(R.id.text_title);
		back=(Button)findViewById(R.id.button_title_left);
		btnright=(Button)findViewById(R.id.button_title_right);
		gridview=(ListView)findViewById(R.id.activity_favorites_gridview);
		title.setText("我收藏的课程");
		// The right title button is hidden, so only back is wired up in setListener.
		btnright.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The back button closes this screen.
				finish();
			}
		});
	}

}
