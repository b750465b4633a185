/*
 * Advances a ViewPager one page every five seconds, after a one-second delay, and wraps from the
 * last page back to the first. The Timer thread only reads the weak reference and posts the page
 * change to the pager's UI thread. When the pager has been collected, or stop is called, the timer
 * is cancelled and set to null. After that startAutoScroll does nothing, because a Timer is only
 * created in the constructor.
 */
package com.albetia.lovebook.util;

import android.support.v4.view.ViewPager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Banner 自动滚动工具类
 * 使用 WeakReference 持有 ViewPager，并通过 Timer 定时切换页面。
 */
public class BannerAutoScroller {

    /**
     * 弱引用 ViewPager
     */
    WeakReference<ViewPager> pagerRef;

    /**
     * 总页数
     */
    int pageCount;

    /**
     * 自动播放的定时器
     */
    Timer timer;

    /**
     * 构造函数
     *
     * @param pageCount 总页数
     * @param pager     需滚动的 ViewPager
     */
    public BannerAutoScroller(int pageCount, ViewPager pager) {
        this.pageCount = pageCount;
        // A weak reference does not keep a discarded pager alive, and the timer task checks for
        // that case.
        this.pagerRef = new WeakReference<ViewPager>(pager);
        this.timer = new Timer();
    }

    /**
     * 停止定时器并释放资源
     */
    private void stopTimer() {
        if (timer != null) {
            // cancel stops all further runs, and nulling the field makes later start or stop calls
            // no-ops.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 启动自动播放
     * 1 秒后开始，每 5 秒切换到下一个页面
     */
    public void startAutoScroll() {
        // Only true until stop or a collected pager nulls the timer, so a stopped scroller cannot
        // be restarted.
        if (timer != null) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, not the UI thread.
                    final ViewPager pager = pagerRef.get();
                    // 页面已回收，停止定时器
                    if (pager == null) {
                        stopTimer();
                    } else {
                        // The page change is posted to the view's thread because setCurrentItem
                        // touches the view.
                        pager.post(new Runnable() {
                            @Override
                            public void run() {
                                // Example: pageCount 3 and current item 2 gives (2+1)%3 = 0, which
                                // wraps to the first page.
                                int i = (pager.getCurrentItem() + 1) % pageCount;
                                pager.setCurrentItem(i);
                            }
                        });
                    }
                }
            }, 1000, 5000);
        }

    }

    /**
     * 主动停止自动播放
     */
    public void stop() {
        stopTimer();
    }

}
