/*
 * Image loading task for general pictures. It shows a placeholder before loading and on failure,
 * choosing the small or large default drawable by a type string. Only the two constructors that
 * take a type set it; all the others keep the default "1" and so get the small placeholder.
 */
package com.welvatro.zhcs;

import android.view.View;
import android.widget.ImageView;

import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

/**
 * 图片下载任务
 * 
 */
public class ZHCSImageTask extends XtomImageTask {

	public ZHCSImageTask(ImageView imageView, Object _tag) {
		super(imageView, _tag);
	}

	public ZHCSImageTask(ImageView imageView, String url, Object _tag, String type) {
		super(imageView, url, _tag);
		// For example, type "2" makes both hooks below use default_image_l.
		this.type = type;
	}

	public ZHCSImageTask(ImageView imageView, URL url, Object _tag, String type) {
		super(imageView, url, _tag);
		this.type = type;
	}

	public ZHCSImageTask(ImageView imageView, String url, Object _tag,
			View fatherView) {
		super(imageView, url, _tag, fatherView);
	}

	public ZHCSImageTask(ImageView imageView, URL url, Object _tag,
			View fatherView) {
		super(imageView, url, _tag, fatherView);
	}
	
	public ZHCSImageTask(ImageView imageView, String url, Object _tag, Size size) {
		super(imageView, url, _tag, size);
	}

	public ZHCSImageTask(ImageView imageView, URL url, Object _tag, Size size) {
		super(imageView, url, _tag, size);
	}

	public ZHCSImageTask(ImageView imageView, String url, Object _tag,
			View fatherView, Size size) {
		super(imageView, url, _tag, fatherView, size);
	}

	public ZHCSImageTask(ImageView imageView, URL url, Object _tag,
			View fatherView, Size size) {
		super(imageView, url, _tag, fatherView, size);
	}

	/**
	 * "1" selects the small placeholder. Any other value, including a null passed to a
	 * constructor, selects the large one, and "1".equals never dereferences a null type.
	 */
	private String type = "1";//1 列表 2详情

	@Override
	public void failed() {
		// Same choice as in beforeload, so the image left after a failure matches the one shown
		// while loading.
		if("1".equals(type)){
			imageView.setImageResource(R.drawable.default_image_s);
		}
		else{
			imageView.setImageResource(R.drawable.default_image_l);
		}
	}

	@Override
	public void beforeload() {
		// Runs before loading, so a reused ImageView drops its previous picture in favour of the
		// placeholder.
		if("1".equals(type)){
			imageView.setImageResource(R.drawable.default_image_s);
		}
		else{
			imageView.setImageResource(R.drawable.default_image_l);
		}
	}

}
