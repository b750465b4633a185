/*
 * A ViewPager that ignores finger swipes entirely.
 */
package com.albetia.lovebook.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手指滑动翻页的ViewPager，只能由setCurrentItem切换页面；页面里的视图照常接收触摸
 */
public class NoScrollViewPager extends ViewPager {

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because it never intercepts, every touch is left to the page's child views.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false consumes nothing, so unhandled touches go back up to the parent.
		return false;
	}
}
