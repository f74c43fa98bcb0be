/*
 * Makes a GridView report the full height of all its rows, so it can sit inside a scrolling parent
 * and show every row without scrolling itself.
 */
package com.peltaria.ipoplarec.DIY;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动布局里、显示全部行的GridView
 */
public class MyGridView extends GridView {
	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size field of a MeasureSpec holds only 30 bits, so Integer.MAX_VALUE >> 2 is the
		// largest AT_MOST bound, letting the grid grow to its content height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
