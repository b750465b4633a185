/*
 * Builds a grid of cloud album thumbnails, sizes each cell as a square, loads it with Glide, dims
 * some images by their size and shows a selected or unselected mark from the model's choose-ignore
 * flag. Rows are recycled through a ViewHolder, so every bind resets both the alpha and the mark
 * image.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListGalleryModel;
import com.albetia.lovebook.util.NumberUtils;

import java.util.List;

/**
 * @功能 云相册选择图片列表adapter
 */
public class WjhCloudAlbumChoosePhotoAdapter extends HHBaseAdapter<WjhCloudAlbumListGalleryModel> {

    public WjhCloudAlbumChoosePhotoAdapter(Context context, List<WjhCloudAlbumListGalleryModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_wjh_image_dir_details, null);
            holder = new ViewHolder();
            holder.imageView = HHViewHelper.getViewByID(convertView, R.id.img_iidd);
            holder.selectImageView = HHViewHelper.getViewByID(convertView, R.id.img_iidd_select_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WjhCloudAlbumListGalleryModel model = getList().get(position);

        //设置高宽
        int width = HHScreenUtils.getScreenWidth(getContext()) - HHDensityUtils.dip2px(getContext(), 35);
        holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(width / 4, width / 4));
        Glide.with(getContext().getApplicationContext())
                .load(model.getThumb_img())
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .centerCrop()
                .override(width / 4, width / 4)
                .into(holder.imageView);

        // Sizes below 102400 are drawn at 40% opacity and all others at full opacity; both
        // branches set alpha because a recycled cell keeps the last value set on it.
        if (NumberUtils.parseFloat(model.getImg_size(), 0) < 102400) {
            holder.imageView.setAlpha(0.4F);//设置透明度
        } else {
            holder.imageView.setAlpha(1.0F);//设置透明度
        }

        // Only "1" shows the selected mark; any other value, null included, shows the plain one.
        if ("1".equals(model.getIsChooseIgnore())) {
            holder.selectImageView.setImageResource(R.drawable.hh_select_photo_se);
        } else {
            holder.selectImageView.setImageResource(R.drawable.hh_select_photo);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        ImageView selectImageView;
    }

}
