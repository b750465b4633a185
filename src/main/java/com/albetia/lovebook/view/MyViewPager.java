/*
 * Keeps a vertical scrolling parent from taking a drag that is mostly horizontal, so the pager can
 * still turn pages.
 */
package com.albetia.lovebook.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在纵向ScrollView里的ViewPager：横向滑动时不让外层ScrollView抢走触摸
 */
public class MyViewPager extends ViewPager {
	/**
	 * Point of ACTION_DOWN. Every later move is compared against it, not against the previous
	 * move.
	 */
	private float downX, downY;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// 横向移动多于纵向时是翻页
				getParent().requestDisallowInterceptTouchEvent(Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY));
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
