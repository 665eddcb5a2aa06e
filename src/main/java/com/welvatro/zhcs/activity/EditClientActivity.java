/*
 * Lets the signed-in user edit their profile (avatar, nickname, sex, district, phone, taxpayer
 * number) and save it to the server. Each field row opens another screen or dialog, and
 * onActivityResult writes the returned value back into its TextView. A new avatar goes camera or
 * album, then the system crop screen, then tempPath. Saving sends clientSave first; only when
 * CLIENT_SAVE succeeds is the cropped avatar uploaded with fileUpload, and the screen closes one
 * second after the last successful step.
 */
package com.welvatro.zhcs.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSApplication;
import com.welvatro.zhcs.ZHCSAvatarTask;
import com.welvatro.zhcs.ZHCSHttpInformation;
import com.welvatro.zhcs.model.User;
import com.welvatro.zhcs.view.ActionSheetDialog;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;

public class EditClientActivity extends ZHCSActivity {
	/**
	 * Launches the camera or album; it is built with 1 and 2, the request codes that
	 * onActivityResult routes to album and camera.
	 */
	public HemaImageWay imageWay;
	private User user;
	/**
	 * Cropped avatar waiting to be uploaded; it stays null until a crop finishes, and
	 * callBackForServerSuccess uses that to decide whether an upload must follow the profile save.
	 */
	private String tempPath;
	/**
	 * Output file of the most recently started crop, set by getTempFile before the crop screen
	 * opens.
	 */
	private String cropPath;
	/**
	 * Last known camera photo path, restored from the saved state so a recreated activity can
	 * still find the photo.
	 */
	private String imagePathCamera;
	
	// title
	private ImageButton titleLeft;
	private Button titleRight;
	private TextView titleText;
	// content
	private RoundedImageView avatarImageView;
	private TextView sexTextView;
	private TextView nicknameTextView;
	private TextView addressTextView;
	private TextView telTextView;
	private TextView uniqueTextView;
	private ActionSheetDialog sexDialog;
	private RelativeLayout rl_nickname;
	private RelativeLayout rl_sex;
	private RelativeLayout rl_address;
	private RelativeLayout rl_tel;
	private RelativeLayout rl_unique_number;
	/**
	 * District in its raw comma-separated form, as the server expects it; the TextView shows it
	 * with spaces instead.
	 */
	private String district;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_editclient);
		super.onCreate(savedInstanceState);
		// initPage reads the views assigned in findView, so those must already be set by this
		// point; a null user leaves every field empty.
		user = ZHCSApplication.getInstance().getUser();
		if (savedInstanceState == null) {

			imageWay = new HemaImageWay(mContext, 1, 2);
		} else {
			imagePathCamera = savedInstanceState.getString("imagePathCamera");
			imageWay = new HemaImageWay(mContext, 1, 2);
		}
		initPage();
	}
	
	/**
	 * Fills the views from the cached user.
	 */
	private void initPage() {
		if (user != null) {
			try {
				String path = user.getAvatar();
				// An avatar string that is not a valid URL throws MalformedURLException, and the
				// default drawable is shown instead.
				URL url = new URL(path);
				imageWorker.loadImage(new ZHCSAvatarTask(avatarImageView, url,
						mContext, new XtomImageTask.Size(180, 180)));
			} catch (MalformedURLException e) {
				avatarImageView.setImageResource(R.drawable.default_avatar);
			}
			sexTextView.setText(user.getSex());
			nicknameTextView.setText(user.getNickname());
			district = user.getDistrict_name();
			String addr = null;
			// The placeholder "无" that FinishListener sends for an empty district is shown as
			// blank; any other value, for example "X,Y", is shown as "X Y".
			if ("无".equals(user.getDistrict_name())) {
				addr = "";
			} else {
				addr = user.getDistrict_name().replace(",", " ");
			}
			addressTextView.setText(addr);
			telTextView.setText(user.getMobile());
			uniqueTextView.setText(user.getUnique_number());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the camera output path across process death; onCreate reads it back under the same
		// key.
		if (imageWay != null)
			outState.putString("imagePathCamera", imageWay.getCameraImage());
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for every request, so an aborted crop leaves the previous
		// tempPath in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				album(data);
				break;
			case 2:
				camera();
				break;
			// The crop writes its output to cropPath, which getTempFile set when the crop was
			// started. Only a finished crop becomes the avatar to upload.
			case 3:
				// 处理结果
				tempPath = cropPath;
				imageWorker.loadImage(new ZHCSAvatarTask(avatarImageView,
						tempPath, mContext, new XtomImageTask.Size(180, 180)));
				break;
				
			// The other request codes are the view IDs that setListener passes to
			// startActivityForResult, so each result finds its own row.
			case R.id.nickname:
				String nickname = data.getStringExtra("content");
				nicknameTextView.setText(nickname);
				break;
				
			case R.id.rl_address:
				// Only this case updates district, so a save uses the picked value and not the one
				// from initPage.
				district = data.getStringExtra("fDistrict");
				String addr = district.replace(",", " ");
				addressTextView.setText(addr);
				break;
				
			case R.id.rl_tel:
				String tel = data.getStringExtra("content");
				telTextView.setText(tel);
				break;
				
			case R.id.rl_unique_number:
				String unique_number = data.getStringExtra("content");
				uniqueTextView.setText(unique_number);
				break;

			default:
				break;
			}
		}

	}

	private void camera() {
		// The path is taken fresh from imageWay first; if that is empty, the value restored in
		// onCreate is used.
		String path = imageWay.getCameraImage();
		if (!isNull(path))
			imagePathCamera = path;
		log_i("imagePathCamera=" + imagePathCamera);
		editImage(imagePathCamera, 3);
	}

	/**
	 * Resolves the picked album Uri to a file path asynchronously and then opens the crop screen
	 * for it; a null intent does nothing.
	 */
	private void album(Intent data) {
		if (data != null) {
			Uri selectedImageUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			final CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			final Loader.OnLoadCompleteListener<Cursor> listener = new Loader.OnLoadCompleteListener<Cursor>() {

				@Override
				public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
					// Reads the DATA column of the first row, which is the picked image's file
					// path.
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					final String imagepath = cursor.getString(column_index);
					// 通过Intent传递参数给裁切程序，第二个参数通过一个Uri来传递需要处理的文件用来输出文件
					editImage(imagepath, 3);
					// The loader is stopped and the cursor closed once the path is read, so the
					// one-time query is released.
					loader.stopLoading();
					cursor.close();
				}

			};
			// Registers under loader id 0 and starts the query; the result arrives in
			// onLoadComplete above.
			loader.registerListener(0, listener);
			loader.startLoading();
		}
	}

	/**
	 * Both the camera and album paths end here, with requestCode 3 so the result lands in the crop
	 * case.
	 */
	private void editImage(String path, int requestCode) {
		File file = new File(path);
		startPhotoZoom(Uri.fromFile(file), requestCode);
	}

	/**
	 * 处理Intent跳转时的参数
	 * 
	 * @param uri
	 * @param requestCode
	 * @return void
	 */
	private void startPhotoZoom(Uri uri, int requestCode) {
		// Asks the system crop screen for a square crop (640:640 reduces to 1:1) scaled to 640×640
		// pixels and written as JPEG.
		Intent intent = new Intent("com.android.camera.action.CROP");

		// The crop writes to a new temp file, and this call also replaces cropPath.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());

		intent.putExtra("noFaceDetection", false);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true"); // 发送裁剪信号
		// 设置输出文件的宽高比例
		intent.putExtra("aspectX", 640);
		intent.putExtra("aspectY", 640);
		// 设置输出文件的最终宽高
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		// With return-data false the image comes back only through the EXTRA_OUTPUT file, which is
		// why case 3 reads cropPath and ignores the intent.
		intent.putExtra("return-data", false);

		startActivityForResult(intent, requestCode);

	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	private File getTempFile() {
		// Creates the temp directory if it is missing, then names the file with
		// XtomBaseUtil.getFileName() plus ".jpg".
		String savedir = XtomFileUtil.getTempFileDir(mContext);
		File dir = new File(savedir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// cropPath is assigned here, when the crop screen is started, not when the crop returns.
		cropPath = savedir + XtomBaseUtil.getFileName() + ".jpg";
		File temp = new File(cropPath);
		// A failed createNewFile is ignored, and the File is returned even if it was not created.
		try {
			temp.createNewFile();
		} catch (IOException e) {
		}
		return temp;
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showProgressDialog("正在上传头像");
			break;
		case CLIENT_SAVE:
			showProgressDialog("正在保存资料");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
		case CLIENT_SAVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// The avatar upload is the last step of a save, so its success closes the screen one
		// second later, after the message is shown.
		case FILE_UPLOAD:
			showTextDialog(baseResult.getMsg());
			log_i("保存成功");
			titleLeft.postDelayed(new Runnable() {
				public void run() {
					EditClientActivity.this.finish();
				}
			}, 1000);
			break;
		case CLIENT_SAVE:
			// Without a cropped avatar the save is complete; otherwise the file at tempPath is
			// uploaded with the user's token, and FILE_UPLOAD's success handles the closing.
			if (isNull(tempPath)) {// 头像没有更新，更新其他资料
				showTextDialog(baseResult.getMsg());
				log_i("保存成功");
				titleLeft.postDelayed(new Runnable() {
					public void run() {
						EditClientActivity.this.finish();
					}
				}, 1000);
			} else {
				// 更新头像资料
				getNetWorker().fileUpload(user.getToken(), "1", "0", "0", "0", "无", tempPath);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// A failed upload leaves the screen open, even though the profile fields were already
		// saved by CLIENT_SAVE.
		case FILE_UPLOAD:
			log_i("头像上传失败");
			showTextDialog(baseResult.getMsg());
			break;
		case CLIENT_SAVE:
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			log_i("头像上传失败");
			showTextDialog("头像上传失败");
			break;
		case CLIENT_SAVE:
			showTextDialog("保存个人资料信息失败");
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		avatarImageView = (RoundedImageView) findViewById(R.id.avatar);
		sexTextView = (TextView) findViewById(R.id.sex);
		rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		nicknameTextView = (TextView) findViewById(R.id.nickname);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		addressTextView = (TextView) findViewById(R.id.address);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		telTextView = (TextView) findViewById(R.id.tel);
		rl_tel = (RelativeLayout) findViewById(R.id.rl_tel);
		uniqueTextView = (TextView) findViewById(R.id.unique_number);
		rl_unique_number = (RelativeLayout) findViewById(R.id.rl_unique_number);
	
		avatarImageView.setCornerRadius(1000.0f);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleText.setText("个人编辑");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setText("保存");
		titleRight.setOnClickListener(new FinishListener());
		avatarImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ActionSheetDialog(mContext).builder()
						.setCancelable(false).setCanceledOnTouchOutside(false)
						.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Custom,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										imageWay.camera();
									}
								})
						.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Custom,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										imageWay.album();
									}
								}).show();
				
			}
		});
		rl_sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sex sheet is built once and then reshown with showNoDataChange, so its two
				// items are not added again.
				if (sexDialog == null) {
					showSexDialog();
				} else {
					sexDialog.showNoDataChange();
				}
			}
		});
		rl_nickname.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String nick = nicknameTextView.getText().toString().trim(); 
						Intent intent = new Intent(mContext, DataModifyActivity.class);
						intent.putExtra("name", "昵称");
						intent.putExtra("type", 1);
						// The current nickname is passed only when non-empty; the phone row below
						// always passes its value, even an empty one.
						if (nick.length() > 0)//不空,把原值传过去
							intent.putExtra("value", nick);
						startActivityForResult(intent, R.id.nickname);
					}
		 });
		
		rl_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,CityPickerActivity.class);
				startActivityForResult(intent, R.id.rl_address);
			}
		});
		
		rl_tel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String mobile = telTextView.getText().toString().trim(); 
						Intent intent = new Intent(mContext, DataModifyActivity.class);
						intent.putExtra("name", "手机号");
						intent.putExtra("value", mobile);
						intent.putExtra("type", 3);//手机
						startActivityForResult(intent, R.id.rl_tel);
					}
		});	
		
		rl_unique_number.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 String unique_number = uniqueTextView.getText().toString().trim(); 
				 Intent intent = new Intent(mContext, DataModifyActivity.class);
				 intent.putExtra("name", "纳税人识别号");
				 intent.putExtra("type", 2);
				 if (unique_number.length() > 0)
					 intent.putExtra("value", unique_number);
				 startActivityForResult(intent, R.id.rl_unique_number);
			 }
		 });		
	}
	
	/**
	 * Builds the sex sheet on first use; choosing an item only changes sexTextView, and the value
	 * is sent when the user saves.
	 */
	private void showSexDialog() {
		if (sexDialog == null) {
			sexDialog = new ActionSheetDialog(mContext).builder()
					.setCancelable(false).setCanceledOnTouchOutside(false);
			sexDialog.addSheetItem("男", ActionSheetDialog.SheetItemColor.Custom,
					new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							sexTextView.setText("男");
						}
					}).addSheetItem("女", ActionSheetDialog.SheetItemColor.Custom,
					new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							sexTextView.setText("女");
						}
					}).show();
		} else {
			sexDialog.showNoDataChange();
		}
	}

	/**
	 * Validates the form and sends clientSave; it is bound to the title bar's right button.
	 */
	private class FinishListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String nickname = nicknameTextView.getText().toString().trim();
			// Nickname and sex are required; a missing one shows a prompt and nothing is sent.
			if (isNull(nickname)) {
				showTextDialog("请输入昵称");
				return;
			}
			String sex = sexTextView.getText().toString();
			if (isNull(sex)) {
				showTextDialog("请选择性别");
				return;
			}
			// Empty district and taxpayer number are sent as the placeholder "无"; the phone is
			// sent as typed, even when empty.
			if (isNull(district))
				district = "无";
			String mobile = telTextView.getText().toString().trim();
			String unique_number = uniqueTextView.getText().toString().trim();
			if (isNull(unique_number))
				unique_number = "无";
			// 提交服务器保存个人资料信息
			EditClientActivity.this.getNetWorker().clientSave(user.getToken(), nickname, sex, district, unique_number, mobile);
		}
	}
}
