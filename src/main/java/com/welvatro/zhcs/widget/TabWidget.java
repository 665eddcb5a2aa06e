/*
 * Builds a horizontally scrolling strip of text tabs with a colored bar under the selected tab,
 * which can be kept in step with a ViewPager. setTiles fills a row inside a HorizontalScrollView
 * with TabView labels. Both a click and a pager page change go through setCurrentItem, which
 * restyles the new and old labels and then posts a runnable that centers the tab and slides the
 * bar under it. mSelectedTabIndex and mTabSelector are the shared state: the first turns a
 * repeated selection into a no-op, and the second holds the pending runnable so it can be
 * replaced, cancelled or re-posted. setTiles must run before any selection.
 */
package com.welvatro.zhcs.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSUtil;

import java.util.ArrayList;

public class TabWidget extends RelativeLayout implements View.OnClickListener {

    /**
     * Labels indexed by tab position; null until setTiles runs.
     */
    private TabView tvs[];
    private View mTabFollow;

    private int mNormalColor = Color.parseColor("#292929");
    private int mSelectColor = Color.parseColor("#0099CC");
    /**
     * -1 means nothing is selected, so setCurrentItem skips resetting an old tab.
     */
    private int mSelectedTabIndex = -1;// 当前选中的tab项

    private ViewPager mViewPager;

    /**
     * Children are added in title order, so child position equals tab index, which animateToTab
     * relies on.
     */
    private LinearLayout mContiner;
    private HorizontalScrollView mScrollView;
    private Runnable mTabSelector;
    private Context mContext;

    public TabWidget(Context context) {
        this(context, null);
    }

    public TabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * The tab row and the bar share one RelativeLayout inside the scroll view, so the bar scrolls
     * with the tabs and its translationX is measured from the same left edge as each tab's
     * getLeft().
     */
    private void initViews(Context context) {
        mContext = context;

        mScrollView = new HorizontalScrollView(context);
        int padding = ZHCSUtil.dip2px(mContext, 5);
        mScrollView.setPadding(padding, 0, padding, 0);
        addView(mScrollView);
        RelativeLayout rlayout = new RelativeLayout(mContext);
        mScrollView.addView(rlayout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ZHCSUtil.dip2px(
                mContext, 50)));
        mContiner = new LinearLayout(context);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlayout.addView(mContiner, rlParams);
        mScrollView.setHorizontalScrollBarEnabled(false);

        // The bar's real width is assigned in animateToTab from the selected tab's width.
        mTabFollow = new View(mContext);
        mTabFollow.setBackgroundColor(mSelectColor);
        rlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                ZHCSUtil.dip2px(mContext, 5));
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlayout.addView(mTabFollow, rlParams);
        setBackgroundColor(Color.WHITE);
        rlayout.setBackgroundColor(Color.WHITE);
    }

    // 设置显示哪几页
    public void setTiles(ArrayList<String> titles) {
        setTiles(titles, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void setTiles(ArrayList<String> titles, int tabWidth, int tabHeight) {
        if (titles == null) {
            return;
        }
        // One TabView per title, replacing any earlier tabs. Later indexes must lie in 0..size-1,
        // and an empty list gives no tabs.
        mContiner.removeAllViews();
        mSelectedTabIndex = -1;
        tvs = new TabView[titles.size()];
        // A single LayoutParams instance is shared by every tab.
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int padding = ZHCSUtil.dip2px(mContext, 10);
        int textPadding = ZHCSUtil.dip2px(mContext, 10);

        for (int i = 0; i < titles.size(); i++) {
            TabView tv = new TabView(mContext, i);
            tv.setLayoutParams(lParams);
            tv.setPadding(padding, textPadding, padding, textPadding);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(this);
            tv.setText(titles.get(i));
            mContiner.addView(tv);
            tvs[i] = tv;
        }
    }

    public void setViewPager(ViewPager viewpager) {
        mViewPager = viewpager;
        // This replaces any listener already set on the pager; only onPageSelected acts.
        mViewPager.setOnPageChangeListener(onPageChangeListener);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {// viewPage滑动监听
        @Override
        public void onPageSelected(int index) {
            setCurrentItem(index);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onClick(View v) {// 点击子项监听
        // The cast holds because setTiles registers this listener only on TabView instances.
        TabView tv = (TabView) v;
        int index = tv.getIndex();
        setCurrentItem(index);
        // The pager then fires onPageSelected with the same index, and setCurrentItem returns
        // early because that index is already stored.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index, true);
        }

    }

    // 滑块和字体颜色
    public void setColor(int normalColor, int selectColor) {
        // Existing labels keep their current colors until they are next restyled; only the bar
        // changes at once.
        mNormalColor = normalColor;
        mSelectColor = selectColor;
        mTabFollow.setBackgroundColor(selectColor);
    }

    // 设置选中效果
    public void setCurrentItem(int index) {
        // Example: with tab 1 selected, setCurrentItem(2) highlights tab 2, resets tab 1 and
        // stores 2; calling setCurrentItem(2) again stops here.
        if (index == mSelectedTabIndex) {
            return;
        }

        tvs[index].setTextColor(mSelectColor);
        tvs[index].setTextSizeSelected();

        if (mSelectedTabIndex != -1) {
            tvs[mSelectedTabIndex].setTextColor(mNormalColor);
            tvs[mSelectedTabIndex].setTextSizeNormal();
        }
        mSelectedTabIndex = index;
        // 设置滑块动画
        animateToTab(index);
    }

    // 滑块动画
    private void animateToTab(final int position) {
        final View tabView = mContiner.getChildAt(position);
        // Dropping the pending runnable means rapid selections scroll and animate only toward the
        // latest tab.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        // Posting defers the work until after layout, so getLeft() and getWidth() reflect measured
        // sizes even for tabs that setTiles just created.
        mTabSelector = new Runnable() {
            public void run() {
                // getWidth() is this widget's width. For example, with a 400px widget and a tab at
                // left 500 that is 100px wide, scrollPos = 500 - (400 - 100) / 2 = 350, which
                // centers the tab.
                final int scrollPos = tabView.getLeft()
                        - (getWidth() - tabView.getWidth()) / 2;
                mScrollView.smoothScrollTo(scrollPos, 0);
                // Cleared so that a later attach does not re-post a runnable that has already run.
                mTabSelector = null;
                if (mTabFollow != null) {
                    mTabFollow.getLayoutParams().width = tabView.getWidth();
                    mTabFollow.requestLayout();
                    // translationX is set to the tab's absolute left, so the bar slides from
                    // wherever it currently is, overshooting slightly over 200ms.
                    ObjectAnimator oa = ObjectAnimator.ofFloat(mTabFollow,
                            "translationX", tabView.getLeft());
                    oa.setDuration(200).setInterpolator(
                            new OvershootInterpolator());
                    oa.start();
                }
            }
        };
        post(mTabSelector);
    }

    // 设置子项属性
    private class TabView extends TextView {

        private int mIndex = -1;

        public TabView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public TabView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * The constructor that setTiles uses; each tab starts in the normal color and size, with
         * its position fixed as its index.
         */
        public TabView(Context context, int i) {
            this(context, null);
            setTextColor(mNormalColor);
            setTextSizeNormal();
            mIndex = i;
        }

        // 设置默认字体大小
        public void setTextSizeNormal() {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ZHCSUtil.dimen2px(
                    mContext, R.dimen.textsize_8));
        }

        // 设置被选中的字体大小
        public void setTextSizeSelected() {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ZHCSUtil.dimen2px(
                    mContext, R.dimen.textsize_9));
        }

        public int getIndex() {
            return mIndex;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-posts a selection that was pending at detach time, so it still scrolls and animates
        // once the view is shown.
        if (mTabSelector != null) {
            post(mTabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The reference is kept after removal so onAttachedToWindow can post it again.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

}
