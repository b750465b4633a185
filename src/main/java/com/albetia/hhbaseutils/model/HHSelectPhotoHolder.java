/*
 * Holds the two image views of one grid cell. They are looked up once when the holder is created,
 * so binding code reuses them without searching the cell again.
 */
package com.albetia.hhbaseutils.model;

import android.view.View;
import android.widget.ImageView;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.common.ItemHolder;

/**
 * 选择照片表格的一格：照片和右上角的选中框
 */
public class HHSelectPhotoHolder extends ItemHolder {
    public ImageView imageView;
    public ImageView boxImageView;

    public HHSelectPhotoHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.hh_view_iv_select_photo);
        boxImageView = (ImageView) itemView.findViewById(R.id.hh_view_iv_select_photo_box);
    }
}
