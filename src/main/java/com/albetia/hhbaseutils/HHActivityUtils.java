/*
 * Returns the same ActivityManager object, so both names share one list.
 */
package com.albetia.hhbaseutils;

/**
 * ActivityManager的另一个名字：返回同一个页面栈
 */
public class HHActivityUtils {

    public static ActivityManager getInstance() {
        return ActivityManager.getInstance();
    }
}
