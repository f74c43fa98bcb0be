/*
 * A ScrollView subclass that adds no behaviour and only passes the XML constructor through.
 */
package com.peltaria.ipoplarec.DIY;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 首页的竖直滚动布局
 */
public class VerticalScrollView extends ScrollView {
	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
