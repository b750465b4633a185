/*
 * Base for ListView adapters that stores a context and a list and answers count, item and id from
 * that list, leaving getView to subclasses.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类：持有上下文和数据集合，子类只需实现getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private Context mContext;
    private List<T> mList;

    public BaseListAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 返回的是构造时传入的集合本身，对它的修改在notifyDataSetChanged后显示
     */
    public List<T> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        // Expects a non-null list and a position from 0 to size-1.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it follows an item's place in the list rather than the
        // item itself.
        return position;
    }
}
