// Stand-in for the xtom.frame library (not served by any registry): a layout wrapping a list.
// Pulling down while the list is at its top starts a refresh (OnStartListener.onStartRefresh);
// showing the list's last item while load-more is on starts a load-more (onStartLoadmore). Only
// one runs at a time; the caller ends it with refreshSuccess/refreshFailed or
// loadmoreSuccess/loadmoreFailed. A failed load-more is not started again at the same item count
// until the user scrolls.
package xtom.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * A downward drag is intercepted only after it passes the touch slop while the list is at its top.
 * The layout's own onTouchEvent then starts the refresh once the drag exceeds 50 dp. The scroll
 * listener set in onFinishInflate starts load-more. refreshSuccess resets loadmoreCount to -1, so
 * a refreshed list may load more at any item count.
 */
public class XtomRefreshLoadmoreLayout extends FrameLayout {
	private OnStartListener onStartListener;
	private AbsListView listView;
	private boolean loadmoreable = true;
	private boolean refreshing;
	private boolean loadingmore;
	private int loadmoreCount = -1;// item count when the last load-more started
	private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	private int touchSlop;
	private int refreshDistance;
	private float downY;
	private boolean pulling;

	public XtomRefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = (int) (50 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		listView = findList(this);
		if (listView != null)
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int state) {
					scrollState = state;
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
							&& (totalItemCount != loadmoreCount
									|| scrollState != SCROLL_STATE_IDLE))
						startLoadmore(totalItemCount);
				}
			});
	}

	private AbsListView findList(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof AbsListView)
				return (AbsListView) child;
			if (child instanceof ViewGroup) {
				AbsListView list = findList((ViewGroup) child);
				if (list != null)
					return list;
			}
		}
		return null;
	}

	private boolean isListAtTop() {
		if (listView == null || listView.getChildCount() == 0)
			return true;
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!pulling && ev.getY() - downY > touchSlop && isListAtTop())
				pulling = true;
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - downY > refreshDistance && isListAtTop())
				startRefresh();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			break;
		}
		return true;
	}

	private void startRefresh() {
		if (refreshing || loadingmore || onStartListener == null)
			return;
		refreshing = true;
		onStartListener.onStartRefresh(this);
	}

	private void startLoadmore(int count) {
		if (!loadmoreable || refreshing || loadingmore || onStartListener == null)
			return;
		loadingmore = true;
		loadmoreCount = count;
		onStartListener.onStartLoadmore(this);
	}

	public void setOnStartListener(OnStartListener onStartListener) {
		this.onStartListener = onStartListener;
	}

	public OnStartListener getOnStartListener() {
		return onStartListener;
	}

	public void setLoadmoreable(boolean loadmoreable) {
		this.loadmoreable = loadmoreable;
	}

	public void refreshSuccess() {
		refreshing = false;
		loadmoreCount = -1;
	}

	public void refreshFailed() {
		refreshing = false;
	}

	public void loadmoreSuccess() {
		loadingmore = false;
	}

	public void loadmoreFailed() {
		loadingmore = false;
	}

	public interface OnStartListener {
		void onStartRefresh(XtomRefreshLoadmoreLayout v);

		void onStartLoadmore(XtomRefreshLoadmoreLayout v);
	}
}
