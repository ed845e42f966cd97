/*
 * Lets the grid lay out every row instead of scrolling. The height spec is replaced with AT_MOST
 * and the largest size a MeasureSpec can hold. MeasureSpec keeps its mode in the top two bits, so
 * the size is shifted right by two to fit in the remaining 30 bits.
 */
package com.brivovel.education.news;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that measures to the full height of its items, so it can sit inside a list row or a
 * scroll view without scrolling itself.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
