/*
 * Shows a device folder's photos as square grid cells. Each cell has a selection mark, and an
 * overlay for photos too small for a required minimum size. The constructor sets the cell side
 * from the screen width: seven columns when isformEdit is true, four otherwise. The five-argument
 * constructor also records the minimum width and height. getView sizes the cell, loads a cropped
 * thumbnail, then uses isCanUse and the model's isSelect flag to set the overlay and the mark.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.model.HHSystemPhotoModel;
import com.albetia.lovebook.R;

import java.util.List;

/**
 * 系统目录下的图片
 */
public class WjhImageDirDetailsAdapter extends HHBaseAdapter<HHSystemPhotoModel> {
    /**
     * The minimums default to 0, so with the three-argument constructor every image with
     * non-negative dimensions passes isCanUse.
     */
    private double minWidth = 0;
    private double minHeight = 0;
    private int width = 0;

    public WjhImageDirDetailsAdapter(Context context, List<HHSystemPhotoModel> list, boolean isformEdit) {
        super(context, list);
        if (isformEdit) {
            // For example, a 1080 px screen at density 3 gives (1080 - 120) / 7 = 137 px per cell,
            // with integer division dropping the remainder.
            width = (HHScreenUtils.getScreenWidth(getContext()) - HHDensityUtils.dip2px(getContext(), 40)) / 7;
        } else {
            // With the same 1080 px screen, (1080 - 75) / 4 = 251 px per cell.
            width = (HHScreenUtils.getScreenWidth(getContext()) - HHDensityUtils.dip2px(getContext(), 25)) / 4;
        }
    }

    public WjhImageDirDetailsAdapter(Context context, List<HHSystemPhotoModel> list, boolean isformEdit, double minWidth, double minHeight) {
        super(context, list);
        if (isformEdit) {
            width = (HHScreenUtils.getScreenWidth(getContext()) - HHDensityUtils.dip2px(getContext(), 40)) / 7;
        } else {
            width = (HHScreenUtils.getScreenWidth(getContext()) - HHDensityUtils.dip2px(getContext(), 25)) / 4;
        }
        this.minHeight = minHeight;
        this.minWidth = minWidth;

    }

    /**
     * Compares the smaller side with the smaller minimum and the larger side with the larger one,
     * so orientation does not matter. With minimums 800x600, a 600x900 photo gives min 600 <= 600
     * and max 800 <= 900, so it is usable.
     */
    private boolean isCanUse(int currentWidth, int currentHeight) {
        double min = Math.min(minWidth, minHeight);
        double max = Math.max(minWidth, minHeight);
        double cmin = Math.min(currentWidth, currentHeight);
        double cmax = Math.max(currentWidth, currentHeight);
        if ((min <= cmin) && (max <= cmax)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_wjh_image_dir_details, null);
            holder = new ViewHolder();
            holder.layout = HHViewHelper.getViewByID(convertView, R.id.rl_iidd);
            holder.imageView = HHViewHelper.getViewByID(convertView, R.id.img_iidd);
            holder.unuseImageView = HHViewHelper.getViewByID(convertView, R.id.img_iidd_unuse);
            holder.selectImageView = HHViewHelper.getViewByID(convertView, R.id.img_iidd_select_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The square size is reapplied on every bind, because the inflated layout is created
        // without a parent.
        holder.layout.setLayoutParams(new AbsListView.LayoutParams(width, width));
        // override(width, width) decodes the image at cell size, and centerCrop fills the square.
        Glide.with(getContext().getApplicationContext()).load(getList().get(position).getFilePath())
                .centerCrop().placeholder(R.drawable.default_img).error(R.drawable.default_img).override(width, width)
                .into(holder.imageView);
        int imageWidth = getList().get(position).getWidth();
        int imageHeight = getList().get(position).getHeight();
        boolean b = isCanUse(imageWidth, imageHeight);
        if (b) {
            // INVISIBLE keeps the overlay's space in the layout, whereas GONE would not.
            holder.unuseImageView.setVisibility(View.INVISIBLE);
        } else {
            holder.unuseImageView.setVisibility(View.VISIBLE);
            //不参与本次选择
        }

        // The mark reflects the model's flag at bind time, so it changes on screen only when the
        // row is bound again.
        if (getList().get(position).isSelect()) {
            holder.selectImageView.setImageResource(R.drawable.cp_select_yes);
        } else {
            holder.selectImageView.setImageResource(R.drawable.cp_select_no);
        }
        return convertView;
    }

    private class ViewHolder {
        RelativeLayout layout;
        ImageView imageView, selectImageView, unuseImageView;
    }
}
