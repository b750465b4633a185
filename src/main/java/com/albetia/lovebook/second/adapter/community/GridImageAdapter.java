/*
 * Backs a grid of images chosen for a community post, built from a list of gallery models in which
 * an entry whose big-image value is "-1" stands for the add-image tile. The constructor works out
 * one square size from the screen width and the column count, and every cell shares it. getView
 * inflates a fresh cell on each call and shows either the add icon or the image loaded with Glide
 * plus a delete button. Pressing delete reports only the row position to the listener given to the
 * constructor.
 */
package com.albetia.lovebook.second.adapter.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.second.model.CommunityCommentGalleryModel;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;

import java.util.List;

/**
 * Community post grid display of the selected images
 * <p>
 * 圈子发送 网格图片显示
 */
public class GridImageAdapter extends BaseListAdapter<CommunityCommentGalleryModel> {

    private HHImageUtils imageUtils;
    //Delete click listener
    //删除监听
    private AdapterItemClickListener clickListener;
    //Image parameters
    //Image参数
    private RelativeLayout.LayoutParams params;


    public GridImageAdapter(Context context, List<CommunityCommentGalleryModel> list, int spanCount, AdapterItemClickListener clickListener) {
        super(context, list);
        imageUtils = HHImageUtils.getInstance(StoragePaths.saveImagePath);
        // Square cell side: the screen width minus 20 dp of margins and 5 dp for each gap between
        // spanCount columns, split evenly; e.g. on a 1080 px screen with spanCount 3, where dip2px
        // turns 30 dp into 90 px, this gives (1080 - 90) / 3 = 330 px.
        int width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 20 + 5 * (spanCount - 1))) / spanCount;
        params = new RelativeLayout.LayoutParams(width, width);
        this.clickListener = clickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        View view = View.inflate(getContext(), R.layout.item_topic_photo, null);
        holder.imageView = (ImageView) ViewUtils.findView(view, R.id.iv_photo);
        holder.imageView.setLayoutParams(params);
        holder.deleteImage = (ImageView) ViewUtils.findView(view, R.id.iv_delete_photo);
        view.setTag(holder);
        CommunityCommentGalleryModel topicPhotoModel = getList().get(position);
        // The item's image value must not be null, since equals is called on it.
        if (topicPhotoModel.getComment_big_img().equals("-1")) {
            holder.imageView.setImageResource(R.drawable.comment_add);
            holder.deleteImage.setVisibility(View.GONE);
        } else {
            holder.deleteImage.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(topicPhotoModel.getComment_big_img())
                    .placeholder(R.drawable.default_img)
                    .crossFade().error(R.drawable.default_img)
                    .into(holder.imageView);
        }
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes a null view, so the listener can tell items apart only by position.
                clickListener.adapterViewClick(position, null);
            }
        });
        return view;
    }

    private class ViewHolder {
        ImageView imageView;
        ImageView deleteImage;
    }
}
