/*
 * Launches the system picker or the camera for the owning activity with the caller's request
 * codes. The caller's onActivityResult tells the two apart and reads the album Uri from the result
 * intent, or the camera file from getCameraImage.
 */
package com.welvatro.hm_FrameWork;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import xtom.frame.util.XtomFileUtil;

/**
 * 从相册或相机取图片
 */
public class HemaImageWay {
	private Activity activity;
	private int albumRequestCode;
	private int cameraRequestCode;
	/**
	 * This holds the target file of the most recent camera launch and is overwritten by each
	 * camera() call.
	 */
	private String cameraImage;

	public HemaImageWay(Activity activity, int albumRequestCode,
			int cameraRequestCode) {
		this.activity = activity;
		this.albumRequestCode = albumRequestCode;
		this.cameraRequestCode = cameraRequestCode;
	}

	/** 相册选图，结果的getData()为图片Uri */
	public void album() {
		Intent it = new Intent(Intent.ACTION_PICK);
		it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(it, albumRequestCode);
	}

	/** 拍照，照片写入临时目录的文件，路径由getCameraImage取得 */
	public void camera() {
		File dir = new File(XtomFileUtil.getTempFileDir(activity));
		// The result of mkdirs is ignored; a directory that already exists is fine.
		dir.mkdirs();
		// The millisecond timestamp gives each shot its own file name in the temp directory.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		// The path is recorded before launch because, with EXTRA_OUTPUT set, the photo is written
		// to this file rather than returned in the result intent.
		cameraImage = file.getPath();
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(it, cameraRequestCode);
	}

	/** 拍照图片的路径，未拍照时为null */
	public String getCameraImage() {
		return cameraImage;
	}
}
