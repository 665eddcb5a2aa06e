/*
 * Image loading task for avatars. Every constructor forwards its arguments unchanged to
 * XtomImageTask. The only added behaviour is putting the default avatar drawable into the view
 * both before loading and when loading fails.
 */
package com.welvatro.zhcs;

import android.view.View;
import android.widget.ImageView;

import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

/**
 * 头像下载任务
 * 
 */
public class ZHCSAvatarTask extends XtomImageTask{

	public ZHCSAvatarTask(ImageView imageView, Object _tag) {
		super(imageView,  _tag);
	}

	public ZHCSAvatarTask(ImageView imageView, String url, Object _tag) {
		super(imageView,  url, _tag);
	}

	public ZHCSAvatarTask(ImageView imageView, URL url, Object _tag) {
		super(imageView,  url, _tag);
	}

	public ZHCSAvatarTask(ImageView imageView, String url, Object _tag,
			View fatherView) {
		super(imageView,  url, _tag, fatherView);
	}

	public ZHCSAvatarTask(ImageView imageView, URL url, Object _tag,
			View fatherView) {
		super(imageView,  url, _tag, fatherView);
	}

	public ZHCSAvatarTask(ImageView imageView, String url, Object _tag, Size size) {
		super(imageView,  url, _tag, size);
	}

	public ZHCSAvatarTask(ImageView imageView, URL url, Object _tag, Size size) {
		super(imageView,  url, _tag, size);
	}

	public ZHCSAvatarTask(ImageView imageView, String url, Object _tag,
			View fatherView, Size size) {
		super(imageView,  url, _tag, fatherView, size);
	}

	public ZHCSAvatarTask(ImageView imageView, URL url, Object _tag,
			View fatherView, Size size) {
		super(imageView,  url, _tag, fatherView, size);
	}

	@Override
	public void failed() {
		// On failure the view is left showing the default avatar, not a partial or earlier image.
		imageView.setImageResource(R.drawable.default_avatar);
	}

	@Override
	public void beforeload() {
		// A reused ImageView shows the placeholder while loading, instead of the picture it held
		// before.
		imageView.setImageResource(R.drawable.default_avatar);
	}

}
