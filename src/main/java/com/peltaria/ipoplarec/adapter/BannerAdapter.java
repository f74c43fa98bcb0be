/*
 * Pages a fixed array of ImageViews in a JazzyViewPager, one image per page; the page object is
 * the ImageView itself, which is why isViewFromObject compares by identity.
 */
package com.peltaria.ipoplarec.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltaria.ipoplarec.banner.JazzyViewPager;

/**
 * 轮播图适配器，每张图片一页
 */
public class BannerAdapter extends PagerAdapter {
	private JazzyViewPager viewPager;
	private ImageView[] imageViews;

	public BannerAdapter(JazzyViewPager viewPager, ImageView[] imageViews) {
		this.viewPager = viewPager;
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		return imageViews.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same ImageView is added each time its page is rebuilt, so destroyItem must have
		// removed it first, because a view can have only one parent.
		container.addView(imageViews[position]);
		return imageViews[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes from the pager given to the constructor, which is the same view as the container
		// while this adapter is attached to that pager.
		viewPager.removeView((View) object);
	}
}
