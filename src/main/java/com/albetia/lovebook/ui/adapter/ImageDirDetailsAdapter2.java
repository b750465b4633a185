/*
 * Shows photos as square grid cells, with a mask over photos whose size misses the limits and an
 * icon that mirrors each photo's selected flag. A constructor fixes the cell size from the screen
 * width. The optional pair of limits feeds isInRange, which getView calls for each row to decide
 * whether the mask shows.
 */
package com.albetia.lovebook.ui.adapter;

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

/**
 * 作用：照片列表适配器
 */
public class ImageDirDetailsAdapter2 extends BaseListAdapter<ImageInfo> {

    //照片尺寸要求之一
    private double minRatio = 0d;

    //照片尺寸要求之二
    private double maxRatio = 0d;

    //每个item大小
    private int itemSize = 0;

    /**
     * With self true, the cell is the screen width less 40dp split into 7; otherwise it is the
     * width less 25dp split into 4, using integer division. On a 1080px screen at 3px per dp this
     * gives (1080 - 120) / 7 = 137px or (1080 - 75) / 4 = 251px. Both limits stay 0 here, so
     * isInRange passes any photo with non-negative sides.
     */
    public ImageDirDetailsAdapter2(Context context, List<ImageInfo> list, boolean self) {
        super(context, list);
        if (self) {
            itemSize = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(),
                    40)) / 7;
        } else {
            itemSize = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(),
                    25)) / 4;
        }
    }

    /**
     * Uses the same cell sizing as the shorter constructor and also stores the two size limits.
     * They may be passed in either order because isInRange sorts them.
     */
    public ImageDirDetailsAdapter2(Context context, List<ImageInfo> list, boolean self, double minRatio, double maxRatio) {
        super(context, list);
        if (self) {
            itemSize = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(),
                    40)) / 7;
        } else {
            itemSize = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(),
                    25)) / 4;
        }
        this.maxRatio = maxRatio;
        this.minRatio = minRatio;
    }

    //照片短边和长边分别不小于两个要求中的较小值和较大值时可用
    private boolean isInRange(int width, int height) {

        // Sorting both pairs makes the test independent of photo orientation and argument order.
        // With limits 800 and 1200, a 1000x900 photo has a short side of 900, which passes 800,
        // but a long side of 1000, which fails 1200, so it gets the mask.
        double min = Math.min(minRatio, maxRatio);
        double max = Math.max(minRatio, maxRatio);
        double w = Math.min(width, height);
        double h = Math.max(width, height);
        return min <= w && max <= h;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ImageDirDetailsViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_wjh_image_dir_details, null);
            holder = new ImageDirDetailsViewHolder();
            holder.photo = (ImageView) ViewUtils.findView(convertView, R.id.img_iidd);
            holder.unuseMask = (ImageView) ViewUtils.findView(convertView, R.id.img_iidd_unuse);
            holder.selectIcon = (ImageView) ViewUtils.findView(convertView, R.id.img_iidd_select_photo);
            convertView.setTag(holder);
        } else {
            holder = (ImageDirDetailsViewHolder) convertView.getTag();
        }
        // The size is set on every bind, not only on inflation, so recycled rows also take the
        // cell size. The override call makes Glide decode the image at that same size.
        holder.photo.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
        Glide.with(getContext().getApplicationContext())
                .load(getList().get(pos).getPath())
                .centerCrop()
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .override(itemSize, itemSize)
                .into(holder.photo);
        //判断照片是否可用
        if (isInRange(getList().get(pos).getWidth(), getList().get(pos).getHeight())) {
            // INVISIBLE rather than GONE keeps the mask's place in the cell.
            holder.unuseMask.setVisibility(View.INVISIBLE);
        } else {
            holder.unuseMask.setVisibility(View.VISIBLE);
        }
        //判断是否已经选中
        if (getList().get(pos).isSelected()) {
            // Both branches set the icon because a recycled row may still show the previous
            // photo's selection state.
            holder.selectIcon.setImageResource(R.drawable.cp_select_yes);
        } else {
            holder.selectIcon.setImageResource(R.drawable.cp_select_no);
        }
        return convertView;
    }

    private class ImageDirDetailsViewHolder {
        ImageView photo;
        ImageView unuseMask;
        ImageView selectIcon;
    }

}
