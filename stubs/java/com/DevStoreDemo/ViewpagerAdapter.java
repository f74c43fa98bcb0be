// Stand-in for the tab demo's pager adapter: one page per fragment, titled from the given list.
package com.DevStoreDemo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class ViewpagerAdapter extends FragmentStatePagerAdapter {
	private final List<Fragment> fragments;
	private final List<CharSequence> titles;

	public ViewpagerAdapter(FragmentManager fm, List<Fragment> fragments, List<CharSequence> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
