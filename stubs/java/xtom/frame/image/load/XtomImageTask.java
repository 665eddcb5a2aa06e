// Stand-in for the xtom.frame library (not served by any registry): one image to show in an
// ImageView. It holds the address (a web URL or a local file path), the context/tag object, the
// father view, and the size to scale down to; XtomImageWorker calls beforeload() first, then
// setBitmap() with the loaded image or failed() when it cannot be had.
package xtom.frame.image.load;

import java.net.URL;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class XtomImageTask {
	protected ImageView imageView;
	String path;
	Object tag;
	View fatherView;
	Size size;

	public XtomImageTask(ImageView imageView, Object tag) {
		this(imageView, (String) null, tag, null, null);
	}

	public XtomImageTask(ImageView imageView, String url, Object tag) {
		this(imageView, url, tag, null, null);
	}

	public XtomImageTask(ImageView imageView, URL url, Object tag) {
		this(imageView, url.toString(), tag, null, null);
	}

	public XtomImageTask(ImageView imageView, String url, Object tag, View fatherView) {
		this(imageView, url, tag, fatherView, null);
	}

	public XtomImageTask(ImageView imageView, URL url, Object tag, View fatherView) {
		this(imageView, url.toString(), tag, fatherView, null);
	}

	public XtomImageTask(ImageView imageView, String url, Object tag, Size size) {
		this(imageView, url, tag, null, size);
	}

	public XtomImageTask(ImageView imageView, URL url, Object tag, Size size) {
		this(imageView, url.toString(), tag, null, size);
	}

	public XtomImageTask(ImageView imageView, URL url, Object tag, View fatherView, Size size) {
		this(imageView, url.toString(), tag, fatherView, size);
	}

	public XtomImageTask(ImageView imageView, String url, Object tag, View fatherView, Size size) {
		this.imageView = imageView;
		this.path = url;
		this.tag = tag;
		this.fatherView = fatherView;
		this.size = size;
	}

	/**
	 * Called on the main thread before the image is loaded.
	 */
	public void beforeload() {
	}

	/**
	 * Called on the main thread when the image could not be loaded.
	 */
	public void failed() {
	}

	/**
	 * Called on the main thread with the loaded image.
	 */
	public void setBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	public static class Size {
		int width;
		int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}
}
