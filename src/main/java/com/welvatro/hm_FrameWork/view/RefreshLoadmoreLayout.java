/*
 * Thin subclass of XtomRefreshLoadmoreLayout that exposes only the two-argument constructor, the
 * one the inflater uses for views declared in XML layouts.
 */
package com.welvatro.hm_FrameWork.view;

import android.content.Context;
import android.util.AttributeSet;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 下拉刷新、上拉加载的布局（getOnStartListener、setOnStartListener继承自XtomRefreshLoadmoreLayout）
 */
public class RefreshLoadmoreLayout extends XtomRefreshLoadmoreLayout {

	public RefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
