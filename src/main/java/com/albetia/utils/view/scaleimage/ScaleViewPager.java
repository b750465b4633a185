/*
 * A ViewPager that treats an IllegalArgumentException from its own touch handling as an unhandled
 * event, so a bad pointer index during a multi-finger gesture drops that event instead of
 * crashing.
 */
package com.albetia.utils.view.scaleimage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放ScaleImageView的ViewPager：图片放大后还能向手指方向拖动时ViewPager不翻页（见
 * ScaleImageView.canScrollHorizontally），多指缩放中的触摸点错乱不会让它抛出异常。
 */
public class ScaleViewPager extends ViewPager {

    public ScaleViewPager(Context context) {
        super(context);
    }

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // 多指缩放时ViewPager可能取到无效的触摸点下标
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Same guard as interception; false reports the event as not consumed.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
