/*
 * Shows each gallery image of a topic detail in a row. When the image URL carries readable
 * dimensions, the image view gets a fixed size from them; otherwise it is set to match the row
 * width and wrap its height. Row views and their holder are created once and reused through the
 * view tag.
 */
package com.albetia.lovebook.second.adapter.community;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.model.CommunityTopicGalleryModel;
import com.albetia.lovebook.view.RecycledBitmapImageView;

import java.util.List;

/**
 * 社区详情适配器
 */

public class CommunityDetailAdapter extends BaseListAdapter<CommunityTopicGalleryModel> {
    public CommunityDetailAdapter(Context context, List<CommunityTopicGalleryModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_community_details, null);
            holder = new ViewHolder();
            holder.imageView = (RecycledBitmapImageView) ViewUtils.findView(convertView, R.id.img_icd);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommunityTopicGalleryModel model = getList().get(position);
        String url = model.getTopic_big_img();

        // With an empty URL the row falls back to full width and the default image.
        if (!TextUtils.isEmpty(url)) {
            // 图片地址以 "_宽x高.扩展名" 结尾时，按屏幕宽度等比计算高度
            int dot = url.lastIndexOf(".");
            // The size part is taken between the last underscore and the last dot, but only when
            // the dot comes after the underscore. For example, "pic_600x400.jpg" gives "600x400".
            // A URL with no dot gives an empty string, whose split yields one element and so falls
            // to the else branch.
            String dimension = dot > url.lastIndexOf("_") ? url.substring(url.lastIndexOf("_") + 1, dot) : "";
            String[] array = dimension.split("x");
            if (array.length == 2) {
                // The width is the screen width minus 20dp, and the height keeps the URL's ratio.
                // On a 1080px screen at density 3, the width is 1080-60=1020, and "600x400" gives
                // 400*1020/600=680. Multiplying before the integer division keeps precision. The
                // parser is given 0 as the fallback for height and 1 for width.
                int width = ScreenUtils.getScreenWidth(getContext())
                        - DensityUtils.dip2px(getContext(), 20);
                int height = NumberUtils.parseInt(array[1], 0) * width
                        / NumberUtils.parseInt(array[0], 1);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                holder.imageView.setLayoutParams(params);
                WorkPageUtils.showRectImage(R.drawable.default_img, url, holder.imageView, width, height);
            } else {
                // Layout params are replaced on every bind because a reused view may still carry a
                // fixed size set for an earlier item.
                holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                WorkPageUtils.showRectImageAuto(R.drawable.default_img, url, holder.imageView);
            }
        } else {
            holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Going through the loader also drops a load still running for the row's previous item.
            WorkPageUtils.showRectImageAuto(R.drawable.default_img, url, holder.imageView);
        }
        return convertView;
    }

    private class ViewHolder {
        RecycledBitmapImageView imageView;
    }
}
