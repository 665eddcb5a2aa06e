// Stand-in for the xtom.frame library (not served by any registry): the side-menu pane, on
// support-v4's SlidingPaneLayout (child 0 the menu, child 1 the content that slides). Once
// setTargetView names a view, only a drag starting on that view can pull the closed pane open;
// other touches go to the children. setOverhangSize sets, in pixels, how much of the content
// stays visible when the pane is open (SlidingPaneLayout keeps this in a private field).
package xtom.frame.view;

import java.lang.reflect.Field;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class XtomSlidingPaneLayout extends SlidingPaneLayout {
	private View targetView;
	private boolean blocked;// the current touch may not move the pane

	public XtomSlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTargetView(View targetView) {
		this.targetView = targetView;
	}

	public void setOverhangSize(int size) {
		try {
			Field field = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
			field.setAccessible(true);
			field.setInt(this, size);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		requestLayout();
	}

	private boolean isOnTarget(MotionEvent ev) {
		if (!targetView.isShown())
			return false;
		int[] self = new int[2];
		int[] target = new int[2];
		getLocationOnScreen(self);
		targetView.getLocationOnScreen(target);
		float x = self[0] + ev.getX() - target[0];
		float y = self[1] + ev.getY() - target[1];
		return x >= 0 && x < targetView.getWidth() && y >= 0 && y < targetView.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			blocked = targetView != null && !isOpen() && !isOnTarget(ev);
		if (blocked)
			return false;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (blocked)
			return false;
		return super.onTouchEvent(ev);
	}
}
