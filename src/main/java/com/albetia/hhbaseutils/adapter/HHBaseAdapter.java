/*
 * Only passes context and list on to BaseListAdapter; subclasses still supply getView.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;

import java.util.List;

/**
 * 另一版本中列表适配器基类的名字，与BaseListAdapter相同
 */
public abstract class HHBaseAdapter<T> extends BaseListAdapter<T> {

    public HHBaseAdapter(Context context, List<T> list) {
        super(context, list);
    }
}
