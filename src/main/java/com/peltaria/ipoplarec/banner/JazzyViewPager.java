/*
 * A ViewPager subclass with a transition-effect setting; with the single Standard value it behaves
 * exactly as a plain ViewPager.
 */
package com.peltaria.ipoplarec.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页轮播图的ViewPager，带切换效果设置
 */
public class JazzyViewPager extends ViewPager {
	/**
	 * Only one effect exists, so every caller gets the default page slide.
	 */
	public enum TransitionEffect {
		Standard
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Standard是ViewPager自带的切换效果，无需另外处理
	 */
	public void setTransitionEffect(TransitionEffect effect) {
	}
}
