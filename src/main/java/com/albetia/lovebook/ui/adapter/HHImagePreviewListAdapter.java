/*
 * Shows a list of image previews, loading each item's image path and showing a selection overlay
 * only for selected items. Each ViewHolder sizes both images to a square computed from the screen
 * width, so item size follows the device and not the layout file.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.HHImagePreviewListModel;

import java.util.List;

/**
 * <p>图片预览列表适配器类</p>
 */

public class HHImagePreviewListAdapter extends RecyclerView.Adapter<HHImagePreviewListAdapter.HHImagePreviewViewHolder> {

    private List<HHImagePreviewListModel> mList;
    private Context mContext;

    public HHImagePreviewListAdapter(Context context, List<HHImagePreviewListModel> data) {
        this.mList = data;
        this.mContext = context;
    }

    @Override
    public HHImagePreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HHImagePreviewViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.hh_photo_item_preview_list, parent, false),viewType);
    }

    @Override
    public void onBindViewHolder(HHImagePreviewViewHolder holder, int position) {
        // 加载图片
        HHImageUtils.Builder imageBuilder = new HHImageUtils.Builder(holder.imageView,mList.get(position).getImagePath());
        imageBuilder.load();
        // Visibility is set in both branches because a recycled holder keeps the overlay state
        // from its previous item.
        if (mList.get(position).isSelected()){
            holder.selectedImageView.setVisibility(View.VISIBLE);
        }else{
            holder.selectedImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class HHImagePreviewViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ImageView selectedImageView;


        /**
         * viewType is accepted but not used.
         */
        public HHImagePreviewViewHolder(View itemView, int viewType) {
            super(itemView);
            imageView = HHViewHelper.getViewByID(itemView, R.id.hh_iv_preview_image);
            selectedImageView = HHViewHelper.getViewByID(itemView, R.id.hh_iv_preview_shake);

            // 设置宽和高
            int width = HHScreenUtils.getScreenWidth(mContext) - HHDensityUtils.dip2px(mContext, 88);
            // Integer division truncates before multiplying: a 1080 px screen at density 3 loses
            // 264 px to the 88 dp, leaving 816; 816/16 is 51, times 3 gives 153 px per side.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width/16*3, width/16*3);
            imageView.setLayoutParams(params);
            // The image and the selection overlay share one params object, so both always get the
            // same size.
            selectedImageView.setLayoutParams(params);
        }
    }
}
