/*
 * Forwards to ViewUtils.findView; the view type T is inferred at the call site.
 */
package com.albetia.hhbaseutils;

import android.view.View;

/**
 * 视图查找，同ViewUtils.findView
 */
public class HHViewHelper {

    public static <T extends View> T getViewByID(View view, int id) {
        return ViewUtils.findView(view, id);
    }
}
