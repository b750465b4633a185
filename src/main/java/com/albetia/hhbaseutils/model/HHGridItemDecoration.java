/*
 * Subclass that only forwards the context to PhotoItemDecoration and adds no behaviour of its own.
 */
package com.albetia.hhbaseutils.model;

import android.content.Context;

import com.albetia.hhbaseutils.common.PhotoItemDecoration;

/**
 * 另一版本中照片表格间距的名字，与PhotoItemDecoration相同
 */
public class HHGridItemDecoration extends PhotoItemDecoration {

    public HHGridItemDecoration(Context context) {
        super(context);
    }
}
