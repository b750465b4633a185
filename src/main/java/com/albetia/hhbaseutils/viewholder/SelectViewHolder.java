/*
 * Looks up the thumbnail and selection-mark views of one grid cell once, and uses the whole cell
 * view as the click target.
 */
package com.albetia.hhbaseutils.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.common.ItemHolder;

/**
 * 选择视频表格的一格（布局item_select_photo）：缩略图、选中标记，整格可点击
 */
public class SelectViewHolder extends ItemHolder {
    public ImageView imageView;
    public ImageView selectView;
    public View clickView;

    public SelectViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.iv_select_photo_img);
        selectView = (ImageView) itemView.findViewById(R.id.iv_select_photo_select);
        clickView = itemView;
    }
}
