/*
 * Shows local images as square tiles, each with a tick icon from its ImageInfo's isSelected flag
 * and an overlay that marks images below a minimum pixel size. The tile size comes either from a
 * four-column split of the screen or from the caller. The adapter never changes the selection
 * itself. Tapping the tick icon only reports the row position and view to the
 * AdapterItemClickListener passed in, which must update the list and refresh.
 */
package com.albetia.lovebook.second.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

public class CommonChooseImgGalleryLoaclDetailsAdapter extends BaseListAdapter<ImageInfo> {

    private int width = 0;
    /**
     * These are the minimum pixel dimensions an image must reach on both axes for the unusable
     * overlay to stay hidden.
     */
    private double minWidth;
    private double minHeight;
    private AdapterItemClickListener listener;

    public CommonChooseImgGalleryLoaclDetailsAdapter(Context context, List<ImageInfo> list, double minWidth, double minHeight, AdapterItemClickListener listener) {
        super(context, list);
        // Four columns with 25dp of spacing removed, using integer division; for example, (1080 -
        // 75) / 4 = 251 when dp2px returns 75.
        width = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 25)) / 4;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.listener = listener;
    }

    /**
     * Takes the tile side from the caller instead of measuring the screen, so the grid can be laid
     * out with any column count.
     */
    public CommonChooseImgGalleryLoaclDetailsAdapter(Context context, List<ImageInfo> list,int width, double minWidth, double minHeight, AdapterItemClickListener listener) {
        super(context, list);
        this.width = width;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_wjh_image_dir_details, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) ViewUtils.findView(convertView, R.id.img_iidd);
            holder.selectImageView = (ImageView) ViewUtils.findView(convertView, R.id.img_iidd_select_photo);
            holder.unuseImageView = (ImageView) ViewUtils.findView(convertView, R.id.img_iidd_unuse);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageInfo imageInfo = getList().get(position);
        // Set on each bind so that recycled views get the tile size.
        holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, width));
        String imgPath = imageInfo.getPath();
        WorkPageUtils.showRectImage(R.drawable.default_img, imgPath, holder.imageView, width, width);
        // Mark images smaller than the required minimum size as unusable
        if (minWidth <= imageInfo.getWidth() && minHeight <= imageInfo.getHeight()) {
            // Both sides must reach the minimum, and equal counts: with minimums of 800x600, an
            // 800x600 image hides the overlay but an 800x599 image shows it.
            holder.unuseImageView.setVisibility(View.GONE);
        } else {
            holder.unuseImageView.setVisibility(View.VISIBLE);
        }
        // Visibility and icon are set in both branches, because a recycled view still carries the
        // previous row's state.
        if (getList().get(position).isSelected()) {
            holder.selectImageView.setImageResource(R.drawable.cp_select_yes);
        } else {
            holder.selectImageView.setImageResource(R.drawable.cp_select_no);
        }
        // Only the tick icon is clickable; taps elsewhere on the tile are not handled here.
        holder.selectImageView.setOnClickListener(new MyClickListener(position));
        return convertView;
    }

    private class MyClickListener implements View.OnClickListener {
        int posi;

        public MyClickListener(int posi) {
            this.posi = posi;
        }

        @Override
        public void onClick(View v) {
            // With a null listener, taps are ignored.
            if (listener != null) {
                listener.adapterViewClick(posi, v);
            }
        }
    }

    private class ViewHolder {
        ImageView imageView, selectImageView, unuseImageView;
    }

}
