/*
 * Only passes the item view to RecyclerView.ViewHolder; subclasses add their own view fields.
 */
package com.albetia.hhbaseutils.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 选择照片、视频的表格中一格的ViewHolder基类
 */
public class ItemHolder extends RecyclerView.ViewHolder {

    public ItemHolder(View itemView) {
        super(itemView);
    }
}
