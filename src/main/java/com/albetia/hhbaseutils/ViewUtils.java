/*
 * Unchecked generic casts of findViewById results, so callers can assign the result straight to
 * the view type they expect. A wrong type fails with ClassCastException at the caller's
 * assignment.
 */
package com.albetia.hhbaseutils;

import android.app.Activity;
import android.view.View;

/**
 * 视图工具类
 */
public class ViewUtils {

    /**
     * 查找视图
     */
    public static <T> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * 在视图中查找视图
     */
    public static <T> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

}
