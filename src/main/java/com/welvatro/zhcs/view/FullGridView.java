/*
 * Grid that shows every row inside a scroll view: it measures its height against an AT_MOST limit
 * of Integer.MAX_VALUE >> 2 rather than the parent's height spec.
 */
package com.welvatro.zhcs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 全高网格：在ScrollView里量出所有行的高度（GridView本身只量一行）
 */
public class FullGridView extends GridView {

	public FullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by two keeps the value inside the size bits of a MeasureSpec, since the
		// top two bits hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
