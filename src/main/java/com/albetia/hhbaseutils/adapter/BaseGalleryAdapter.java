/*
 * Adds no behaviour of its own: the list and context go straight to BasePagerAdapter, so
 * subclasses still implement the three-argument instantiateItem.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;

import java.util.List;

/**
 * 轮播图的适配器基类，每张图一页
 */
public abstract class BaseGalleryAdapter<T> extends BasePagerAdapter<T> {

    public BaseGalleryAdapter(List<T> list, Context context) {
        super(list, context);
    }
}
