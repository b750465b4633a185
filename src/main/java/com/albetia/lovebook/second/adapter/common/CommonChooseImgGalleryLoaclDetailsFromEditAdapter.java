/*
 * Binds local images into a six-column grid of square, center-cropped tiles, each with a tick icon
 * that mirrors its ImageInfo's isSelected flag. Images with small files are drawn
 * semi-transparent. No click handling is attached, so selection changes must be made to the list
 * elsewhere and the grid refreshed to show them.
 */
package com.albetia.lovebook.second.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.lovebook.R;

import java.util.List;

public class CommonChooseImgGalleryLoaclDetailsFromEditAdapter extends BaseListAdapter<ImageInfo> {

    private int width = 0;

    public CommonChooseImgGalleryLoaclDetailsFromEditAdapter(Context context, List<ImageInfo> list) {
        super(context, list);
        // Six columns after 35dp of spacing, using integer division; for example, (1080 - 105) / 6
        // = 162 when dp2px returns 105.
        width = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 35)) / 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_wjh_image_dir_details, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) ViewUtils.findView(convertView, R.id.img_iidd);
            holder.selectImageView = (ImageView) ViewUtils.findView(convertView, R.id.img_iidd_select_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, width));
        // centerCrop fills the square tile; loading uses the application context and decodes the
        // image at tile size, with default_img while loading and on error.
        Glide.with(getContext().getApplicationContext()).load(getList().get(position).getPath()).centerCrop().placeholder(R.drawable.default_img).error(R.drawable.default_img).override(width, width).into(holder.imageView);
        // Dim images smaller than 500 KB
        if (getList().get(position).getSize() < 500 * 1024) {
            // 500 * 1024 is 512000, so a size of 512000 or more gets full opacity and anything
            // smaller gets 40%; both branches set alpha because recycled views keep the previous
            // row's value.
            holder.imageView.setAlpha(0.4f);
        } else {
            holder.imageView.setAlpha(1f);
        }
        // Read straight from the list on every bind, so a change to isSelected shows only after
        // the adapter is refreshed.
        if (getList().get(position).isSelected()) {
            holder.selectImageView.setImageResource(R.drawable.cp_select_yes);
        } else {
            holder.selectImageView.setImageResource(R.drawable.cp_select_no);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView, selectImageView;
    }

}
