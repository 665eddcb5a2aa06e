/*
 * Stand-in for the Vitamio player library (not served by any registry): Vitamio's video view on
 * the platform's android.widget.VideoView. Its listeners take Vitamio's listener types, and
 * setVideoLayout chooses between keeping the video's own aspect ratio (layout 1, scale; the
 * platform view's way) and filling the space the view is given (layout 2, stretch). Like Vitamio's,
 * it attaches the controller given in setMediaController at once, and a touch shows or hides it
 * (the platform view does either only once its player holds a video).
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
	private static final int VIDEO_LAYOUT_STRETCH = 2;

	private int videoLayout;
	private android.widget.MediaController controller;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The platform player sizes its own buffer; the size asked for is not used. */
	public void setBufferSize(int bufSize) {
	}

	/** The aspect ratio is always the video's own (Vitamio's 0). */
	public void setVideoLayout(int layout, float aspectRatio) {
		videoLayout = layout;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only layout 2 is handled here, so other layouts such as Vitamio's origin (0) and zoom
		// (3) are measured like scale, whereas Vitamio shows the video at its own size or cropped
		// to fill.
		if (videoLayout == VIDEO_LAYOUT_STRETCH) {
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void setMediaController(android.widget.MediaController controller) {
		super.setMediaController(controller);
		this.controller = controller;
		controller.setMediaPlayer(this);
		controller.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() != MotionEvent.ACTION_DOWN || controller == null) {
			return super.onTouchEvent(ev);
		}
		if (controller.isShowing()) {
			controller.hide();
		} else {
			controller.show();
		}
		return true;
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				listener.onPrepared(new MediaPlayer(mp));
			}
		});
	}

	public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
		super.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				return listener.onInfo(new MediaPlayer(mp), what, extra);
			}
		});
	}
}
