/*
 * Lets a WebView inside a scrolling parent keep the gesture while its page can still scroll in the
 * finger's direction, and hand it to the parent otherwise. It compares each touch with the Y of
 * the previous one.
 */
package com.albetia.lovebook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 放在可滚动页面里的WebView：网页还能向手指方向滚动时由它自己滚动，
 * 滚到顶或底时把触摸交还给外层的滚动视图。
 */
public class ItemWebView extends WebView {
	/**
	 * Y of the previous touch event. It is updated after every event, so each move is measured
	 * from the event just before it.
	 */
	private float lastY;

	public ItemWebView(Context context) {
		super(context);
	}

	public ItemWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Claims the gesture at once, so the parent cannot intercept before the first move
				// has been judged.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - lastY;
				// A zero step keeps the earlier decision. For example, a 10 px downward step gives
				// dy 10 and asks canScrollVertically(-1); at the top of the page that is false, so
				// the parent may take over.
				if (dy != 0) {
					// 手指下移时网页向上滚（-1），手指上移时网页向下滚（1）
					getParent().requestDisallowInterceptTouchEvent(canScrollVertically(dy > 0 ? -1 : 1));
				}
				break;
			default:
				break;
		}
		lastY = event.getY();
		return super.onTouchEvent(event);
	}
}
