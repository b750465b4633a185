package com.albetia.hhbaseutils.imp;

/**
 * 列表条目点击监听，data 为被点击的条目（ViewHolder 或者条目数据），position 为位置
 */
public interface OnItemClickListener<T> {
    void onItemClicked(T data, int position);
}
