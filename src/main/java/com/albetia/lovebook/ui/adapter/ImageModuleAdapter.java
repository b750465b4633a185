/*
 * Shows each image template as a picture 110dp wide, whose height follows the width-to-height
 * ratio given to the constructor. The image is loaded through HHImageUtils using the app's image
 * save path.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.ui.model.WjhImageModuleModel;

import java.util.List;

/**
 * 作用：图片模板适配器
 */

public class ImageModuleAdapter extends BaseListAdapter<WjhImageModuleModel> {

    /**
     * The template's width divided by its height; getView computes the image height as 110 / ratio
     * dp.
     */
    private float ratio = 1;

    public ImageModuleAdapter(Context context, List<WjhImageModuleModel> list,float ratio) {
        super(context, list);
        this.ratio = ratio;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ImageModuleViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(getContext(), R.layout.item_wjh_image_module, null);
            holder = new ImageModuleViewHolder();
            holder.image = (ImageView) ViewUtils.findView(convertView, R.id.img_iim);
            convertView.setTag(holder);
        } else {
            holder = (ImageModuleViewHolder) convertView.getTag();
        }
        // A ratio of 0.5 gives an image 110dp wide and 220dp tall, and 1.25 gives 110 by 88dp. The
        // params are rebuilt on every bind so recycled rows also match the ratio.
        LinearLayout.LayoutParams imageParme = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 110),
                DensityUtils.dip2px(getContext(), 110 / ratio));
        holder.image.setLayoutParams(imageParme);
        // default_img is passed as the resource shown in place of the template image.
        HHImageUtils.getInstance(StoragePaths.saveImagePath)
                .loadImage(R.drawable.default_img, getList().get(pos).getModule_array_img(), holder.image);
        return convertView;
    }

    private class ImageModuleViewHolder {
        ImageView image;
    }
}
