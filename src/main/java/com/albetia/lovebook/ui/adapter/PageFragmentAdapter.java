/*
 * Backs a ViewPager with a fixed list of fragments, returned by position, plus optional tab
 * titles. The Context argument is accepted by both constructors but not stored.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class PageFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private String[] titles;
	
	
	public PageFragmentAdapter(FragmentManager fm,
                               Context context, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}
	
	public PageFragmentAdapter(FragmentManager fm,
                               Context context, List<Fragment> fragments,
			String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/**
	 * titles is set only by the four-argument constructor, and titles[position] needs one entry
	 * for every page.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

}
