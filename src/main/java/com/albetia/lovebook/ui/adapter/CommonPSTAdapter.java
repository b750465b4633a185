/*
 * Adds nothing to PageFragmentAdapter. It only passes the fragment manager, context, fragment list
 * and titles straight to its constructor.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 配合PagerSlidingTabStrip使用的分页适配器：每页一个fragment，标签文字取titles
 */
public class CommonPSTAdapter extends PageFragmentAdapter {

	public CommonPSTAdapter(FragmentManager fm, Context context, List<Fragment> fragments, String[] titles) {
		super(fm, context, fragments, titles);
	}
}
