/*
 * Keeps one shared list of activities so that a group of them can be finished together. Callers
 * add and remove entries themselves. getAliveActivity drops entries that are already finishing,
 * and closeActivities and finishAll finish entries from that list. Every method that changes the
 * list holds the instance lock; finishActivities and finishAllActivities only forward to the
 * locked methods.
 */
package com.albetia.hhbaseutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的页面栈：页面加入后可被批量关闭（如退出登录、支付完成）。
 * HHActivityUtils.getInstance() 返回的也是这个实例。
 */
public class ActivityManager {

    /**
     * Created when the class loads, so getInstance needs no locking and always returns this one
     * object.
     */
    private static final ActivityManager instance = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 栈中未结束的页面，按加入顺序；已结束的页面同时移出栈
     */
    public synchronized List<Activity> getAliveActivity() {
        // Walks from the end so that removing index i does not shift entries still waiting to be
        // checked.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).isFinishing()) {
                activities.remove(i);
            }
        }
        // Returns a copy so that callers can iterate it after the lock is released.
        return new ArrayList<>(activities);
    }

    /**
     * 关闭最后加入的count个未结束页面
     */
    public synchronized void closeActivities(int count) {
        List<Activity> alive = getAliveActivity();
        // Example: list [A, B, C, D] with B finishing and count 2 gives alive [A, C, D], then
        // finishes D and C. A count of 0 or less finishes none, and a count above the size
        // finishes all.
        for (int i = alive.size() - 1; i >= 0 && count > 0; i--, count--) {
            Activity activity = alive.get(i);
            activities.remove(activity);
            activity.finish();
        }
    }

    public void finishActivities(int count) {
        closeActivities(count);
    }

    /**
     * 关闭栈中所有页面并清空栈
     */
    public synchronized void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void finishAllActivities() {
        finishAll();
    }
}
