// Stand-in for the tab demo's PagerSlidingTabStrip: one tab per page title; tapping a tab shows its page, the current tab stands out.
package com.DevStoreDemo;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {
	private final LinearLayout tabs;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		tabs = new LinearLayout(context);
		addView(tabs);
	}

	/**
	 * A missing adapter fails here with a NullPointerException; the library's strip rejects it
	 * with an IllegalStateException.
	 */
	public void setViewPager(final ViewPager pager) {
		tabs.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(30, 20, 30, 20);
			final int page = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
			tabs.addView(tab);
		}
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		select(pager.getCurrentItem());
	}

	/**
	 * The current tab is marked only by red text and the selected state, and the strip never
	 * scrolls; the library's strip draws an indicator under that tab and scrolls it into view.
	 */
	private void select(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setTextColor(i == position ? Color.RED : Color.DKGRAY);
			tab.setSelected(i == position);
		}
	}
}
