/*
 * Base for ViewPager adapters where each list item is one page; the pager calls instantiateItem,
 * which looks up the item and passes it to the subclass's three-argument version, and destroyItem
 * removes the page view again.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器的基类：每个数据项一页，子类根据数据项创建页面并加入container
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {
    private List<T> mList;
    private Context mContext;

    public BasePagerAdapter(List<T> list, Context context) {
        mList = list;
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because the subclass returns the page View itself as the key object from
        // instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Casts the key back to View, so the three-argument instantiateItem must return the view
        // it added to container.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem(container, position, mList.get(position));
    }

    /**
     * 创建第position页，把页面加入container并返回它
     */
    public abstract Object instantiateItem(ViewGroup container, int position, T model);
}
