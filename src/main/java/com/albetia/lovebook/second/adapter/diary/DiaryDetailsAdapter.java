/*
 * Shows a diary's large images one per row, sizing each row from dimensions written into the image
 * address. For an address ending in "_WxH.ext", the row takes the screen width less 20dp and a
 * height that keeps the W:H ratio, and the image loads at that size. Addresses without a usable
 * size, and empty ones, get full width with wrap-content height instead. Rows are recycled through
 * a ViewHolder in the view tag.
 */
package com.albetia.lovebook.second.adapter.diary;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.model.diary.DiaryListGalleryModel;

import java.util.List;

/**
 * 显示日记内容图片列表
 */
public class DiaryDetailsAdapter extends BaseListAdapter<DiaryListGalleryModel> {

    public DiaryDetailsAdapter(Context context, List<DiaryListGalleryModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int posi, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(getContext(), R.layout.item_wjh_diary_details, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) ViewUtils.findView(convertView, R.id.img_idd);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String img = getList().get(posi).getBig_img();

        if (!TextUtils.isEmpty(img)) {
            // 图片地址中 "_宽x高." 部分给出原图尺寸
            int start = img.lastIndexOf("_") + 1, end = img.lastIndexOf(".");
            // With no underscore the start becomes 0; with no dot the end is -1, the test fails
            // and the string stays empty. For "a_600x400.jpg" this yields "600x400", which splits
            // into ["600", "400"].
            String whStr = end >= start ? img.substring(start, end) : "";
            String[] wh = whStr.split("x");
            // An empty string splits into one element, so both the no-underscore-or-dot case and a
            // name without "x" end up on this path.
            if (wh.length < 2) {
                // A name without its size is shown at full width, as an empty address is.
                holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                WorkPageUtils.showRectImageAuto(R.drawable.default_img_3_2, img, holder.imageView);
                return convertView;
            }
            int width = ScreenUtils.getScreenWidth(getContext());
            width = width - DensityUtils.dip2px(getContext(), 20);
            // Multiplying before dividing keeps integer precision. On a 1080px screen where 20dp
            // is 60px, width is 1020, and a 600x400 image gets 400 * 1020 / 600 = 680px.
            int height = NumberUtils.parseInt(wh[1], 0) * width / NumberUtils.parseInt(wh[0], 1);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            holder.imageView.setLayoutParams(lp);
            // The image is loaded at the computed row size, with the 3:2 placeholder until it
            // arrives.
            WorkPageUtils.showRectImage(R.drawable.default_img_3_2, img, holder.imageView, width, height);
        } else {
            holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Going through the loader also drops a load still running for the row's previous item.
            WorkPageUtils.showRectImageAuto(R.drawable.default_img_3_2, img, holder.imageView);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
    }
}
