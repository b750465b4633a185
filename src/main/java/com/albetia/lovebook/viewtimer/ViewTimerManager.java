/*
 * Maps views onto shared ViewTimers, one for each tick interval. timers caches a ViewTimer per
 * interval, and viewTimers records which timer each view, keyed through ViewRef, is on, so
 * scheduling a view under a new interval first removes it from its old timer. Both maps are
 * created lazily with double-checked locking on volatile fields and changed inside
 * synchronized(this). cancel drops one view and releases every timer once no view remains, while
 * clear releases them all at once.
 */
package com.albetia.lovebook.viewtimer;

import android.util.SparseArray;
import android.view.View;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ViewTimerManager {
    /**
     * 按回调间隔缓存的ViewTimer
     */
    private volatile Map<Long, ViewTimer> timers;
    /**
     * view对应的timer
     */
    private volatile SparseArray<ViewTimer> viewTimers;

    public static ViewTimerManager create() {
        return new ViewTimerManager();
    }

    /**
     * Points the view at timer and returns the view's previous timer, or null. A view moving from
     * another interval's timer is removed there so it does not keep getting callbacks from both.
     */
    private ViewTimer replaceForView(View view, ViewTimer timer) {
        if (viewTimers == null) {
            synchronized (this) {
                if (viewTimers == null) {
                    viewTimers = new SparseArray<>();
                }
            }
        }

        int viewKey = new ViewRef(view).getKey();
        synchronized (this) {
            ViewTimer viewTimer = viewTimers.get(viewKey);
            if (viewTimer != timer) {
                if (viewTimer != null) {
                    viewTimer.remove(view);
                }

                viewTimers.append(viewKey, timer);
            }

            return viewTimer;
        }
    }

    /**
     * Returns the timer the view was on, or null if it had none.
     */
    private ViewTimer removeForView(View view) {
        ViewTimer viewTimer = null;
        int viewKey = new ViewRef(view).getKey();
        if (viewTimers != null) {
            synchronized (this) {
                viewTimer = viewTimers.get(viewKey);
                if (viewTimer != null) {
                    viewTimers.remove(viewKey);
                }
            }
        }

        return viewTimer;
    }

    /**
     * 给指定的View定时
     *
     * @param view     需要定时器的View
     * @param endTime  结束时间(以SystemClock.elapsedRealtime()为基准)
     * @param interval 回调的间隔
     * @param cb       回调
     * @return 当前管理器
     */
    public ViewTimerManager schedule(View view, long endTime, long interval, ViewTimer.TickCallback cb) {
        // The timer for this interval is shared with every other view using the same interval.
        ViewTimer viewTimer = getTimer(interval, true);
        replaceForView(view, viewTimer);
        viewTimer.schedule(view, endTime, cb);
        return this;
    }

    /**
     * 获取一个Timer
     */
    protected ViewTimer getTimer(long interval, boolean createIfNotExist) {
        if (!createIfNotExist) {
            // Lookup only: null when no timer exists for this interval or none was ever created.
            return timers != null ? timers.get(interval) : null;
        } else {
            if (timers == null) {
                synchronized (this) {
                    if (timers == null) {
                        timers = Collections.synchronizedMap(new LinkedHashMap<Long, ViewTimer>());
                    }
                }
            }

            synchronized (this) {
                ViewTimer viewTimer = timers.get(interval);
                if (viewTimer == null) {
                    viewTimer = new ViewTimer(interval);
                    timers.put(interval, viewTimer);
                }

                return viewTimer;
            }
        }
    }

    /**
     * 取消指定View的定时
     */
    public void cancel(View view) {
        ViewTimer viewTimer = removeForView(view);

        // Checked after the removal: if this was the last scheduled view, clear() releases every
        // timer and its CountDownTimer instead of leaving them running with nothing to report.
        boolean viewTimerEmpty = false;
        if (viewTimers != null) {
            synchronized (this) {
                viewTimerEmpty = viewTimers.size() == 0;
            }
        }

        if (viewTimerEmpty) {
            //如果没有View在定时
            clear();
        } else {
            if (viewTimer != null) {
                //移除该View的监听
                viewTimer.remove(view);
            }
        }
    }

    /**
     * 清除所有注册在该管理器的定时
     */
    public void clear() {
        // release cancels each CountDownTimer without onFinish callbacks, and emptying the cache
        // makes later schedules create new ViewTimers.
        if (timers != null) {
            synchronized (this) {
                for (ViewTimer timer : timers.values()) {
                    if (timer != null) {
                        timer.release();
                    }
                }

                timers.clear();
            }
        }

        if (viewTimers != null) {
            synchronized (this) {
                viewTimers.clear();
            }
        }
    }

}
