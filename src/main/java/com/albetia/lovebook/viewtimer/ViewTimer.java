/*
 * Drives countdowns for many views from one CountDownTimer ticking at a fixed interval. schedule
 * wraps each view in a weak ViewRef and stores it in a SparseArray keyed by the view's hash. The
 * CountDownTimer runs until the latest deadline seen so far (endTime), and on each tick
 * dispatchTick reports the remaining time to every entry, then finishes and drops those within one
 * interval of their end. When the countdown itself ends, finishAll finishes whatever is left, and
 * release resets everything.
 */
package com.albetia.lovebook.viewtimer;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewTimer {
    private final long interval;
    private SparseArray<ViewEntry> entries;
    private long endTime;
    private CountDownTimer countDownTimer;

    public interface TickCallback {

        /**
         * 回调时间
         */
        void onTick(View view, long millisUntilFinished);

        /**
         * 结束
         */
        void onFinish(View view);
    }

    ViewTimer(long interval) {
        this.interval = interval;
    }

    /**
     * Deadlines are absolute elapsedRealtime values pushed later by interval - 1; with interval
     * 1000 and an end at now + 5000, the stored deadline is now + 5999.
     */
    private long computeDeadline(long duration) {
        return duration + interval - 1;
    }

    private static class ViewEntry {
        ViewRef view;
        long endTime;
        TickCallback callback;

        public ViewEntry(ViewRef view, long endTime, TickCallback callback) {
            this.view = view;
            this.endTime = endTime;
            this.callback = callback;
        }
    }

    private void finishEntry(ViewEntry entry) {
        View view = entry.view.getView();
        TickCallback callback = entry.callback;
        if (view != null && callback != null) {
            callback.onFinish(view);
        }
    }

    /**
     * Finishes an entry whose deadline has passed or is at most one interval away, since no
     * further tick would come before it; otherwise reports its remaining time. Returns true when
     * the entry finished and must be removed.
     */
    private boolean tryFinishEntry(ViewEntry entry, long elapsedRealtime) {
        long eTime = entry.endTime;
        if (eTime <= elapsedRealtime || eTime - elapsedRealtime <= interval) {
            finishEntry(entry);
            return true;
        } else {
            notifyTick(entry, elapsedRealtime);
            return false;
        }
    }

    /**
     * 分发或回调View的定时
     */
    private void dispatchTick(long millisUntilFinished) {
        if (entries != null) {
            // Finished entries are removed only after the loop, so the index-based walk over
            // entries is not shifted.
            List<ViewEntry> finished = new ArrayList<>();
            long now = SystemClock.elapsedRealtime();
            for (int i = 0; i < entries.size(); i++) {
                ViewEntry entry = entries.valueAt(i);
                if (tryFinishEntry(entry, now)) {
                    finished.add(entry);
                }
            }

            if (!finished.isEmpty()) {
                for (ViewEntry entry : finished) {
                    int key = entry.view.getKey();
                    entries.remove(key);
                }
            }
        }
    }

    private void ensureEntries() {
        if (entries == null) {
            entries = new SparseArray<>();
        }
    }

    /**
     * 回调单个View的剩余时间
     */
    private void notifyTick(ViewEntry entry, long elapsedRealtime) {
        long entryEndTime = entry.endTime;
        TickCallback callback = entry.callback;
        View view = entry.view.getView();
        // Skips entries whose view has been garbage collected or that have no callback.
        if (entryEndTime > elapsedRealtime && view != null && callback != null) {
            callback.onTick(view, entryEndTime - elapsedRealtime);
        }
    }

    /**
     * 全部结束
     */
    private void finishAll() {
        // Runs when the CountDownTimer itself finishes: each remaining entry gets onFinish, then
        // the map is dropped and the next schedule rebuilds it through ensureEntries.
        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                ViewEntry entry = entries.valueAt(i);
                finishEntry(entry);
            }

            clearEntries();
        }
    }

    private void clearEntries() {
        if (entries != null) {
            entries.clear();
            entries = null;
        }
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    protected void release() {
        // Forgets all entries without calling onFinish; resetting endTime to 0 lets the next
        // schedule start a fresh CountDownTimer.
        clearEntries();
        cancelTimer();
        endTime = 0;
    }

    protected void remove(View view) {
        // A throwaway ViewRef only computes the same key schedule stored, and a null view makes it
        // throw. The shared countdown keeps running for the other entries.
        int key = new ViewRef(view).getKey();
        ViewEntry viewEntry = null;
        if (entries != null) {
            viewEntry = entries.get(key);
        }

        //之前有此View
        if (viewEntry != null) {
            entries.remove(key);
        }
    }

    protected void schedule(View view, long duration, TickCallback cb) {
        ViewRef viewRef = new ViewRef(view);
        // The duration argument is an absolute elapsedRealtime end time, not a length;
        // computeDeadline turns it into the entry's deadline.
        duration = computeDeadline(duration);
        ViewEntry entry = new ViewEntry(viewRef, duration, cb);
        ensureEntries();
        long now = SystemClock.elapsedRealtime();
        int key = viewRef.getKey();
        // An entry already within one interval of its end gets onFinish at once and is not kept,
        // and removing its key also drops any earlier entry for the same view. Otherwise the entry
        // receives one immediate onTick.
        if (tryFinishEntry(entry, now)) {
            //一个间隔内结束则不添加
            entries.remove(key);
            return;
        } else {
            // append falls back to put for an existing key, so rescheduling a view replaces its
            // earlier entry.
            entries.append(key, entry);
            long runtime = duration - now;
            // The countdown is restarted only for a later deadline. With a timer running to now +
            // 9999, a new deadline of now + 5999 just joins the existing ticks, while now + 12999
            // cancels it and starts a 12999 ms countdown covering every entry.
            if (runtime <= 0 || duration <= endTime) {
                //之前的时间较长，不更新
            } else {
                //更新endTime并启动CountDownTimer
                endTime = duration;
                cancelTimer();
                countDownTimer = new CountDownTimer(runtime, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        dispatchTick(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        finishAll();
                    }
                }.start();
            }
        }
    }

}
