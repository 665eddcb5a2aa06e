/*
 * ImageView that, when the corner radius is positive, clips its drawing to a rounded rectangle the
 * size of the view. The radius is capped at half the shorter side.
 */
package com.welvatro.hm_FrameWork.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片，圆角半径超过边长一半时为圆形
 */
public class RoundedImageView extends ImageView {
	private float cornerRadius;
	/**
	 * Reused and reset on every draw to avoid allocating a new Path per frame.
	 */
	private Path path = new Path();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCornerRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A zero or negative radius, the default, draws as a plain ImageView.
		if (cornerRadius <= 0) {
			super.onDraw(canvas);
			return;
		}
		// Example: in a 100 x 60 view with radius 40, r becomes min(40, 30) = 30, so the short
		// sides become full semicircles.
		float r = Math.min(cornerRadius, Math.min(getWidth(), getHeight()) / 2f);
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r,
				Path.Direction.CW);
		// Saving and restoring keeps the clip from affecting anything drawn after this view.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
