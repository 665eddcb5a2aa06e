/*
 * Runs a two-page tax booking screen whose pages are kept in step with two tabs, and handles a
 * booking's type choice, photo and submission. A photo is taken or picked through imageWay,
 * compressed off the UI thread by CompressPicTask, and the compressed path is kept in tempPath.
 * boxOrderAdd sends the form with the type chosen in blog. When the server returns the new order
 * id, the photo at tempPath is uploaded against that id, and a successful upload resets the form
 * through clear. The type list is fetched from the server only once and then reused as a cached
 * dialog.
 */
package com.welvatro.zhcs.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.Loader.OnLoadCompleteListener;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.welvatro.ZHCSConfig;
import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSApplication;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.ZHCSImageTask;
import com.welvatro.zhcs.adapter.SSDPagerAdapter;
import com.welvatro.zhcs.adapter.SSDPagerAdapter.Params;
import com.welvatro.zhcs.model.Blog;
import com.welvatro.zhcs.model.User;
import com.welvatro.zhcs.view.ActionSheetDialog;
import com.welvatro.zhcs.view.ActionSheetDialog.OnSheetItemClickListener;
import com.welvatro.zhcs.view.ActionSheetDialog.SheetItemColor;

import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

/**
 * 用于展示"税速递"
 * 
 */
public class SSDActivity extends ZHCSActivity {
	private RadioGroup type;
	private ViewPager viewpager;
	private ImageButton titleLeft;
	private TextView titleText;
	private Button titleRight;
	private RadioButton rbt0, rbt1;
	private User user;
	/**
	 * Handles both camera and album requests; the request codes 1 and 2 passed to its constructor
	 * are the ones onActivityResult switches on.
	 */
	public HemaImageWay imageWay;// 调用相机或相册时用到
	private SSDPagerAdapter adapter;
	/**
	 * Path of the last compressed photo; the upload sent after a successful boxOrderAdd reads it,
	 * so it must be set before the form is submitted.
	 */
	public String tempPath;
	private String imagePathCamera, id;
	/**
	 * Booking type picked from typeDialog; boxOrderAdd reads its id, so calling that method before
	 * a type is chosen dereferences null.
	 */
	public Blog blog;
	/**
	 * Null until the first type list arrives; showTypeDialog uses that null to decide between a
	 * network fetch and reusing the dialog.
	 */
	private ActionSheetDialog typeDialog;
	private ArrayList<Blog> blogs = new ArrayList<Blog>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and the user read before super.onCreate, and initData then
		// dereferences viewpager, so findView must already have assigned it.
		setContentView(R.layout.activity_notice_announce);
		user = ZHCSApplication.getInstance().getUser();
		super.onCreate(savedInstanceState);
		initData();
		if (savedInstanceState == null) {
			imageWay = new HemaImageWay(mContext, 1, 2);
		} else {
			imagePathCamera = savedInstanceState.getString("imagePathCamera");
			imageWay = new HemaImageWay(mContext, 1, 2);
		}
	}

	private void boxOrderTypeList() {
		getNetWorker().boxOrderTypeList(user.getToken());
	}

	public void boxOrderAdd(String name, String idnumber, String company,
			String unique_number, String count, String mobile) {
		// Sends the id of the chosen type along with the form fields; the server's reply is
		// handled under BOX_ORDER_ADD in callBackForServerSuccess.
		getNetWorker().boxOrderAdd(user.getToken(), blog.getId(), name,
				idnumber, company, unique_number, count, mobile);
	}

	public void boxOrderSaveoperate(String keytype, String keyid) {
		getNetWorker().boxOrderSaveoperate(user.getToken(), keytype, keyid);
	}

	private void initData() {
		// Keeps the visible page when the adapter is replaced; on the first call the current item
		// is 0, so the booking tab shows.
		int curr = viewpager.getCurrentItem();
		adapter = new SSDPagerAdapter(mContext, getParams());
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(curr);
	}

	/**
	 * Builds one Params per page in tab order, so index 0 matches rbt0 and index 1 matches rbt1.
	 */
	private ArrayList<Params> getParams() {
		ArrayList<Params> list = new ArrayList<Params>();
		Params params = new Params("1", "");
		list.add(params);
		params = new Params("2", "");
		list.add(params);
		return list;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (imageWay != null) {
			// Saving the pending camera path lets a camera result that arrives after the activity
			// has been recreated still find the photo.
			outState.putString("imagePathCamera", imageWay.getCameraImage());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored, so tempPath and the preview keep their previous
		// values.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				album(data);
				break;
			case 2:
				camera();
				break;
			}
		}
	}

	private void camera() {
		String path = imageWay.getCameraImage();
		// When imageWay has lost its path, the value restored from saved state is compressed
		// instead.
		if (!isNull(path)) {
			imagePathCamera = path;
		}
		log_i("imagePathCamera=" + imagePathCamera);
		new CompressPicTask().execute(imagePathCamera);

	}

	private void album(Intent data) {
		if (data != null) {
			Uri selectedImageUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			// Resolves the picked content Uri to a file path by reading the first row of the DATA
			// column, then hands that path to the same compression task the camera uses.
			loader.registerListener(0, new OnLoadCompleteListener<Cursor>() {

				@Override
				public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String imagepath = cursor.getString(column_index);
					new CompressPicTask().execute(imagepath);
					loader.stopLoading();
					cursor.close();
				}
			});
			loader.startLoading();
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			// Each request type opens a progress dialog here that callAfterDataBack closes,
			// whatever the outcome.
			showProgressDialog("正在上传");
			break;
		case BOX_ORDER_ADD:
			showProgressDialog("正在保存");
			break;
		case BOX_ORDER_TYPE_LIST:
			showProgressDialog("请稍后");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			cancelProgressDialog();
			break;
		case BOX_ORDER_ADD:
			cancelProgressDialog();
			break;
		case BOX_ORDER_TYPE_LIST:
			cancelProgressDialog();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showTextDialog(baseResult.getMsg());
			// The upload is the last step of a booking, so its success resets the chosen type, the
			// photo and the adapter's form.
			clear();
			break;
		case BOX_ORDER_ADD:
			HemaArrayResult<String> addResult = (HemaArrayResult<String>) baseResult;
			// The first returned object is taken as the new order's id; the photo at tempPath is
			// then uploaded against it, which chains FILE_UPLOAD after BOX_ORDER_ADD.
			id = addResult.getObjects().get(0);
			showTextDialog(baseResult.getMsg());
			getNetWorker().fileUpload(user.getToken(), "11", id, "0", "0",
					"无", tempPath);
			break;
		case BOX_ORDER_TYPE_LIST:
			HemaPageArrayResult<Blog> bResult = (HemaPageArrayResult<Blog>) baseResult;
			// The list is cleared before refilling, so repeated fetches do not leave duplicate
			// entries in the dialog's source list.
			blogs.clear();
			blogs.addAll(bResult.getObjects());
			typeDialog = new ActionSheetDialog(mContext).builder()
					.setCancelable(false).setCanceledOnTouchOutside(false);
			for (Blog blog : blogs) {
				typeDialog.addSheetItem(blog.getName(),
						SheetItemColor.Custom,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								// The click index is shifted down by one to index blogs, so which
								// 1 selects blogs.get(0); the field is written through
								// SSDActivity.this because the loop variable blog shadows it.
								SSDActivity.this.blog = blogs.get(which - 1);
								adapter.holder.tax_category.setText(SSDActivity.this.blog
										.getName());
							}
						});
			}
			typeDialog.show();
			break;
		}
	}

	private void clear() {
		blog = null;
		tempPath = null;
		adapter.order = null;
		adapter.clear();
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		// Covers failures reported by the server, showing its own message;
		// callBackForGetDataFailed covers requests that returned no usable data and shows local
		// text instead.
		switch (information) {
		case FILE_UPLOAD:
			showTextDialog(baseResult.getMsg());
			break;
		case BOX_ORDER_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case BOX_ORDER_TYPE_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showTextDialog("上传失败");
			break;
		case BOX_ORDER_ADD:
			showTextDialog("保存失败");
			break;
		case BOX_ORDER_TYPE_LIST:
			showTextDialog("获取类别信息失败");
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		type = (RadioGroup) findViewById(R.id.type);
		rbt0 = (RadioButton) findViewById(R.id.rbt0);
		rbt1 = (RadioButton) findViewById(R.id.rbt1);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		rbt0.setText("预约");
		rbt1.setText("我的预约");
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleText.setText("税速递");
		titleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		type.setOnCheckedChangeListener(new TypeListener());
		// A limit of 3 is more than the two pages, so both pages stay in memory while the user
		// swipes instead of being rebuilt.
		viewpager.setOffscreenPageLimit(3);
		viewpager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * 压缩图片
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Written on the background thread and read in onPostExecute, which runs only after
		 * doInBackground returns.
		 */
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				// The image is scaled and re-encoded into the app's temp directory using the
				// configured height, width and quality; an IOException becomes result 1.
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						ZHCSConfig.IMAGE_HEIGHT, ZHCSConfig.IMAGE_WIDTH, ZHCSConfig.IMAGE_QUALITY, savedir, mContext);
				return 0;
			} catch (IOException e) {
				return 1;
			}
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
			case 0:
				// Shows the compressed image in the booking page's add slot, then records its path
				// for the later upload.
				imageWorker.loadImage(new ZHCSImageTask(
						adapter.holder.img_add, compressPath, mContext, "1"));
				tempPath = compressPath;
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			}
		}
	}

	/**
	 * 选项卡切换时切换页面
	 * 
	 */
	private class TypeListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Tab and page listeners mirror each other: a tab check moves the pager, and a page
			// change checks the matching tab.
			switch (checkedId) {
			case R.id.rbt0:
				viewpager.setCurrentItem(0);
				break;
			case R.id.rbt1:
				viewpager.setCurrentItem(1);
				break;
			}
		}
	}

	/**
	 * 页面切换时同步选项卡
	 * 
	 */
	private class PageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				type.check(R.id.rbt0);
				break;
			case 1:
				type.check(R.id.rbt1);
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	public void showTypeDialog() {
		// The first call fetches the types, and the success callback builds and shows the dialog;
		// later calls reuse the cached dialog without rebuilding its items.
		if (typeDialog == null)
			boxOrderTypeList();
		else typeDialog.showNoDataChange();
	}

	public void showImagePicker() {
		// Both sheet entries hand off to imageWay, whose result comes back through
		// onActivityResult under request code 2 for the camera and 1 for the album.
		new ActionSheetDialog(mContext).builder().setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("拍照", SheetItemColor.Custom, new OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						imageWay.camera();
					}
				})
				.addSheetItem("从相册选择", SheetItemColor.Custom, new OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						imageWay.album();
					}
				})
				.show();
	}
}
