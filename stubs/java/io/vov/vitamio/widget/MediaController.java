/*
 * Stand-in for the Vitamio player library (not served by any registry): the app's own variant of
 * Vitamio's MediaController, on the platform's android.widget.MediaController. It shows over the
 * container it is given (not over the video view's parent) and adds a full-screen button that
 * calls the given activity's FullButtonClick (landscape, or back to portrait from landscape).
 */
package io.vov.vitamio.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.welvatro.zhcs.activity.OpenVideoActivity;

public class MediaController extends android.widget.MediaController {
	private View container;
	private Activity activity;

	public MediaController(Context context, boolean useFastForward, View container, Activity activity) {
		super(context, useFastForward);
		this.container = container;
		this.activity = activity;
	}

	@Override
	public void setAnchorView(View view) {
		// The view argument is ignored in favour of the container, whereas the platform controller
		// anchors to the view it is passed.
		super.setAnchorView(container);
		Button full = new Button(getContext());
		full.setText(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "退出全屏" : "全屏");
		full.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OpenVideoActivity) activity).FullButtonClick();
			}
		});
		addView(full, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}
}
